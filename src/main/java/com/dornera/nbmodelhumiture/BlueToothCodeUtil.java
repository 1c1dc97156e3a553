/*
 * Builds the byte frames sent to the device over Bluetooth and parses its replies. Every outgoing
 * frame starts 0xAA 0x01 and holds a two-byte length at offsets 3 and 4 that counts the bytes from
 * offset 5 up to the trailer. Offsets 9 and 10 differ per request (0x30 0x05 in neatenIDsCall,
 * 0x30 0x06 in setParams, 0x30 0x04 in timingDevice), and the frame ends in five placeholder bytes
 * that getCmdByteArray fills last. callDeviceParam asks for exactly the ids that getDeviceParam
 * reads, after getDataMap has split the reply into id-to-bytes pairs.
 */
package com.dornera.nbmodelhumiture;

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

/**
 * 蓝牙通讯语法
 */
public class BlueToothCodeUtil {


    /**
     * 查询注册参数
     */
    public static byte[] callDeviceParam(){
        // This order only sets the order of ids in the request; getDataMap keys the reply by id,
        // so getDeviceParam does not depend on it.
        List<Short> list = new ArrayList<>(18);
        list.add((short) 0x12DF);
        list.add((short) 0x12E3);
        list.add((short) 0x2487);
        list.add((short) 0x0013);
        list.add((short) 0x0020);
        list.add((short) 0x0014);
        list.add((short) 0x0015);
        list.add((short) 0x15E6);
        list.add((short) 0x0D76);
        list.add((short) 0x0038);
        list.add((short) 0x00FC);
        list.add((short) 0x0107);
        list.add((short) 0x00F8);
        list.add((short) 0x00F9);
        list.add((short) 0x0103);
        list.add((short) 0x0104);
        list.add((short) 0x00FA);
        list.add((short) 0x003A);

        return neatenIDsCall(list);
    }

    /**
     * Most fields need their id present in dataMap: a missing one ends in a NullPointerException
     * from requireNonNull or from a String constructor, so pass a complete reply.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap){
        DeviceConfigSetBean bean = new DeviceConfigSetBean();
        bean.setAddress(CodeUtils.getHexString(dataMap.get((short) 0x12DF)));
        bean.setDataUpdateInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0038)),0));
        try {
            // These three values are decoded as GBK; if that charset were unavailable the
            // exception is only printed and these fields stay unset.
            bean.setUrl(new String(dataMap.get((short) 0x0014),"GBK"));
            bean.setIccid(new String(dataMap.get((short) 0x12E3),"GBK"));
            bean.setImei(new String(dataMap.get((short) 0x2487),"GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0015)),0));
        bean.setPassword(new String(dataMap.get((short) 0x15E6), StandardCharsets.US_ASCII));
        // Version is the two bytes of id 0x0D76 in lowercase hex without padding, joined by a dot:
        // bytes 0x01 and 0x0A give V1.a.
        String version1 = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0D76))[0] & 0xFF);
        String version2 = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0D76))[1] & 0xFF);
        String version = version1 +"." +version2;
        bean.setVersion("V"+version);
        bean.setNormalRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0013)),0));
        bean.setAlarmRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0020)),0));
        bean.setTempMax(CodeUtils.getFloatBig(dataMap.get((short) 0x00F8),0));
        bean.setTempMin(CodeUtils.getFloatBig(dataMap.get((short) 0x00F9),0));
        bean.setTempDeviationValue(CodeUtils.getFloatBig(dataMap.get((short) 0x00FC),0));
        bean.setHumMax(CodeUtils.getFloatBig(dataMap.get((short) 0x0103),0));
        bean.setHumMin(CodeUtils.getFloatBig(dataMap.get((short) 0x0104),0));
        bean.setHumDeviationValue(CodeUtils.getFloatBig(dataMap.get((short) 0x0107),0));
        bean.setTempStepValue(CodeUtils.getFloatBig(dataMap.get((short) 0x00FA),0));
        // The step switch is kept as the raw first byte of its value.
        bean.setStepSwitch(Objects.requireNonNull(dataMap.get((short) 0x003A))[0]);
        return bean;
    }

    /**
     * 配置设备
     */
    public static byte[] setParams(List<OneparanBean> list) {
        List<Byte> content = new ArrayList<>();
        content.add((byte) 0xAA);
        content.add((byte) 0x01);
        // Bytes 3 and 4 are a length placeholder, overwritten once all records are in place.
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x00);
        content.add((byte) 0x30);
        content.add((byte) 0x06);
        byte[] lenBytes = CodeUtils.getBytesBig((short)list.size());
        content.add(lenBytes[0]);
        content.add(lenBytes[1]);
        // Records are appended back to back in list order; a null element adds no bytes.
        for (int i= 0;i < list.size();i++){
            byte[] p = BlueToothCodeUtil.getBytes(list.get(i));
            if(p != null){
                for (byte a: p){
                    content.add(a);
                }
            }
        }
        // Length counts everything from offset 5 to the last record. For records totalling R bytes
        // it is 8 + R (six header bytes plus the two-byte count), and the whole frame is 18 + R
        // bytes.
        byte[] duoyucahngdu=  CodeUtils.getBytesBig((short) (content.size() - 5));
        content.set(3,duoyucahngdu[0]);
        content.set(4,duoyucahngdu[1]);
        // Five zero bytes reserved for getCmdByteArray to fill.
        content.add((byte)0);
        content.add((byte)0);
        content.add((byte)0);
        content.add((byte)0);
        content.add((byte)0);

        byte[] resultBytes = new byte[content.size()];

        for (int j= 0;j < content.size();j++){
            resultBytes[j] = content.get(j);
        }

        return getCmdByteArray(resultBytes);
    }

    /**
     * 配置时钟
     */
    public static byte[] timingDevice(){
        // Fixed 20-byte frame: length 0x0A covers the six bytes after the length field plus four
        // time bytes at offsets 11 to 14, then the five-byte trailer.
        byte[] content = {(byte) 0xAA,0x01,0x00,0x00,0x0A, 0x00,0x00,0x00,0x00,0x30,0x04, 0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        long currentTimeZoneMillisLong = DateUtil.currentTimeZoneMillisLong() / 1000;
        // Copied at offset 11 with its own length, which must be four bytes to stay clear of the
        // trailer.
        byte[] timeByte = CodeUtils.getBytesIntBigU(currentTimeZoneMillisLong);
        System.arraycopy(timeByte, 0, content, 11, timeByte.length);
        return getCmdByteArray(content);
    }

    /**
     * 单个参数的POJO转换成byte[]
     */
    public static byte[] getBytes(OneparanBean bean){
        // Each record is a 2-byte big-endian id, a 1-byte length and the value. A numeric value
        // that fails to parse throws IllegalArgumentException. An unrecognised dataType writes only
        // the id, with no length byte.
        if (bean != null){
            List<Byte> content = new ArrayList<>();
            byte[] idBytes= CodeUtils.getBytesBig(bean.id);
            content.add(idBytes[0]);
            content.add(idBytes[1]);
            String dataType = bean.dataType.trim();
            // INT8U and INT8S share one path: the text is parsed as a short and only its low byte
            // is sent, so 200 sends 0xC8, -1 sends 0xFF and 300 sends 0x2C; text outside the short
            // range throws.
            if(dataType.equalsIgnoreCase("INT8U") ||dataType.equalsIgnoreCase("INT8S") ){
                short int8u = 0 ;
                try {
                    int8u = Short.parseShort(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }

                content.add((byte) 0x01);
                content.add((byte) int8u);
            }else if(dataType.equalsIgnoreCase("INT16S")){
                short int16s = 0;
                try {
                    int16s = Short.parseShort(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] valueBytes=CodeUtils.getBytesBig(int16s);
                content.add((byte) valueBytes.length);
                for (byte b: valueBytes){
                    content.add(b);
                }
            }else if(dataType.equalsIgnoreCase("INT16U")){
                // Parsed as an int, unlike INT16S, so text above 32767 still parses.
                int int16u = 0;
                try {
                    int16u = Integer.parseInt(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] valueBytes=CodeUtils.getBytesBigShortU(int16u);
                content.add((byte) valueBytes.length);
                for (byte b: valueBytes){
                    content.add(b);
                }
            }else if(dataType.equalsIgnoreCase("INT16VERSION")){
                // INT16VERSION sends its id with a zero length and no value, whatever bean.value
                // holds.
                content.add((byte) 0x00);
            }else if(dataType.equalsIgnoreCase("INT32S")){
                int int32s = 0;
                try {
                    int32s = Integer.parseInt(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }

                byte[] valueBytes=CodeUtils.getBytesBig(int32s);
                content.add((byte) valueBytes.length);
                for (byte b: valueBytes){
                    content.add(b);
                }
            }else if(dataType.equalsIgnoreCase("INT32U")){
                // Parsed as a long so text above Integer.MAX_VALUE still parses.
                long int32u = 0;
                try {
                    int32u = Long.parseLong(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] valueBytes=CodeUtils.getBytesIntBigU(int32u);
                content.add((byte) valueBytes.length);
                for (byte b: valueBytes){
                    content.add(b);
                }
            }else if(dataType.equalsIgnoreCase("FLOAT")){
                float floatValue = 0;
                try {
                    floatValue = Float.parseFloat(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] valueBytes=CodeUtils.getBytesBig(floatValue);
                content.add((byte) valueBytes.length);
                for (byte b: valueBytes){
                    content.add(b);
                }
            }else if(dataType.equalsIgnoreCase("CHAR")){
                // Only the first character is sent. An empty value is sent with length 0.
                if (TextUtils.isEmpty(bean.value)) {
                    content.add((byte) 0x00);
                } else {
                    byte charValue = CodeUtils.getByte(bean.value.charAt(0));
                    content.add((byte) 0x01);
                    content.add(charValue);
                }
            }else if(dataType.equalsIgnoreCase("STRING")){
                try {
                    // The length byte counts GBK-encoded bytes, not characters, and a Chinese
                    // character takes two; if GBK were unavailable only the id would be written.
                    byte[] bts= bean.value.getBytes("GBK");
                    content.add((byte) bts.length);
                    for (byte v: bts){
                        content.add(v);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if(dataType.equalsIgnoreCase("PASSWORD")){
                // Characters outside US-ASCII become the encoder's replacement byte.
                byte[] passwordBytes = bean.value.getBytes(StandardCharsets.US_ASCII);
                content.add((byte) passwordBytes.length);
                for (byte b: passwordBytes){
                    content.add(b);
                }
            }else if(dataType.equalsIgnoreCase("HEXSTRING") || dataType.equalsIgnoreCase("BCD")){
                byte[] valueBytes = CodeUtils.getBytes(bean.value);
                content.add((byte) valueBytes.length);
                for (byte b: valueBytes){
                    content.add(b);
                }
            }else if(dataType.equalsIgnoreCase("IP")){
                String ipstr = bean.value.trim();
                if(TextUtils.isEmpty(ipstr)){
                    ipstr = "";
                }
                String[] ipParts = ipstr.isEmpty() ? new String[0] : ipstr.split("\\.");
                content.add((byte) ipParts.length);
                for (String part: ipParts){
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(part);
                    } catch (Exception e) {
                    }
                    content.add((byte) ipPart);
                }
            }

            byte[] resultBytes = new byte[content.size()];

            for (int j= 0;j < content.size();j++){
                resultBytes[j] = content.get(j);
            }

            return resultBytes;
        }
        return null;
    }
    /**
     * 查询多个参数
     * @param ids  // id 集合
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> dataBytes = new ArrayList<>();
        //包长度
        short contentlength = 0;

        short idsCount = (short) ids.size(); // id的总个数
        short idLength = 2;                 //一个id占用的字节数

        // For the 18 ids of callDeviceParam, contentlength is 6 + 2 + 36 = 44 (0x002C), and the
        // frame is 13 header bytes, 36 id bytes and 5 trailer bytes, 54 in all.
        contentlength += 6;
        contentlength += 2;
        contentlength += (idLength * idsCount);

        //apx头
        dataBytes.add((byte) 0xAA);
        dataBytes.add((byte) 0x01);
        //设备类型
        dataBytes.add((byte) 0x00);

        byte[] contentlengthBytes = CodeUtils.getBytesBig(contentlength);

        //放长度
        dataBytes.add(contentlengthBytes[0]);
        dataBytes.add(contentlengthBytes[1]);

        dataBytes.add((byte) 0x00);
        dataBytes.add((byte) 0x00);
        dataBytes.add((byte) 0x00);
        dataBytes.add((byte) 0x00);
        dataBytes.add((byte) 0x30);
        dataBytes.add((byte) 0x05);
        byte[] idCountBytes = CodeUtils.getBytesBig(idsCount);
        //放id数量
        dataBytes.add(idCountBytes[0]);
        dataBytes.add(idCountBytes[1]);

        //放list集合中的每个id
        for (Short id: ids){
            byte[] idBytes = CodeUtils.getBytesBig(id);
            dataBytes.add(idBytes[0]);
            dataBytes.add(idBytes[1]);
        }

        //放校验2长度的
        dataBytes.add((byte) 0x00);
        dataBytes.add((byte) 0x00);
        //秘钥位
        dataBytes.add((byte) 0x00);
        //CRCV校验
        dataBytes.add((byte) 0x00);
        dataBytes.add((byte) 0x00);

        // The five trailer bytes above are only placeholders: getCmdByteArray writes the two
        // getdwsum bytes over the first pair, the CRC over the next two and 0x16 over the last.
        byte[] resultBytes = new byte[dataBytes.size()];

        for (int j= 0;j < dataBytes.size();j++){
            resultBytes[j] = dataBytes.get(j);
        }

        return getCmdByteArray( resultBytes);
    }

    /**
     *
     * 处理通用返回
     */
    public static Map<Short,byte[]> getDataMap(byte[] data){
        // Bad frames produce an empty or truncated map, so callers must check for the ids they
        // need.
        Map<Short,byte[]> paramMap = new HashMap<>();
        paramMap.clear();
        if (data == null || data.length < 13) {
            return paramMap;
        }
        // Payload size is the two-byte value at offsets 5 and 6 minus 6, and the payload starts at
        // offset 13; it must hold at least the two count bytes and fit inside data.
        int excludeheadCount = CodeUtils.getShortBigU(data,5)-6;
        if (excludeheadCount < 2 || excludeheadCount > data.length - 13) {
            return paramMap;
        }
        byte[] excludehead = new byte[excludeheadCount];
        System.arraycopy(data, 13 , excludehead, 0, excludeheadCount);
        byte[] head = new byte[2];
        System.arraycopy(excludehead,0,head,0,head.length);

        int i = 2;
        // The first two payload bytes give the record count; if the count exceeds the records
        // present, parsing stops at the first incomplete one.
        int count = CodeUtils.getShortBig(head, 0);
        for (int ii =0; ii < count; ii++){
            if (i + 3 > excludehead.length) {
                break;
            }
            // Example payload 00 01 00 38 02 00 3C: count 1, id 0x0038, length 2, value bytes 00
            // 3C, then i moves to 7.
            short id = CodeUtils.getShortBig(new byte[]{(byte) (excludehead[i] & 0xff) , (byte) (excludehead[i+1] & 0xff)},0);
            int len = (short) ((excludehead[i+2] & 0xff));
            if (len > excludehead.length - (i + 3)) {
                break;
            }

            byte[] dbyte = new byte[len];

            System.arraycopy(excludehead, i+3 , dbyte, 0, len);

            for (int m=0;m<len;m++){
                dbyte[m] = (byte) (dbyte[m] & 0xff);
            }
            i = i+3+len;
            // A repeated id keeps only its last value, as HashMap.put replaces it.
            paramMap.put(id,dbyte);
        }

        return paramMap;
    }


    /**
     * 拼装校验
     */
    private static byte[] getCmdByteArray(byte[] cmd){
        // The check bytes are computed first because CRC16.getCRC is given cmd.length - 3 bytes,
        // which include them; swapping the two steps would change the CRC.
        int dwsum = getdwsum(cmd);

        byte[] sumBytes = CodeUtils.getBytesBigShortU(dwsum);

        cmd[cmd.length - 5] = sumBytes[0];
        cmd[cmd.length - 4] = sumBytes[1];

        short crc = CRC16.getCRC(cmd, cmd.length - 3);

        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        cmd[cmd.length - 1] = 0x16;

        return cmd;
    }


    /**
     * 获取校验值
     */
    private static int getdwsum(byte[] bytes){
        long sum = 0;
        for (int i = 0;i < bytes.length - 5;i++){
            int b = (bytes[i]);
            // Adding 256 counts a negative byte as unsigned, so 0xFF adds 255.
            if (b < 0){
                b += 256;
            }
            sum += b;
        }

        // sum is never negative and the constant is positive, so the XOR is non-negative and the
        // remainder lies in 0 to 31, a valid index into the 32-entry EncryKey.
        long key1 = (0x78eafb8dL ^ sum) % 32;

        return EncryKey[(int)key1];

    }
    // Key table indexed by getdwsum (32 entries); fill in the device key values
    static int []EncryKey = new int[32];
}
