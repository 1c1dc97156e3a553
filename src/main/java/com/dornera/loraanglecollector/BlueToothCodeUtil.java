/*
 * Builds the byte frames sent to the angle collector over Bluetooth and turns its replies back
 * into beans. Read requests (callDeviceParam and callCalibrationValue through neatenIDsCall) and
 * write requests (setParams, viewportAction) share one layout: a 13-byte header, a body of IIDs or
 * IID/length/value items, and five trailing placeholder bytes. Each builder hands its array to
 * getCmdByteArray, which fills in the key, the CRC and the end byte in place. Replies go through
 * getDataMap, which maps each IID to its raw value bytes, and getDeviceParam or
 * getCalibrationValueBean decode that map. The only shared state is the static EncryKey table,
 * read while framing.
 */
package com.dornera.loraanglecollector;

import android.text.TextUtils;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 蓝牙单点
 */
public class BlueToothCodeUtil {
    //密钥表（32 项，按校验和取索引），需替换为设备的实际密钥
    static int[] EncryKey = new int[32];

    /**
     * 获取设备默认出厂参数
     */
    public static byte[] callDeviceParam(){
        // The fifteen IIDs give a length field of 6 + 15*2 + 2 = 38 and a 48-byte frame, and
        // getDeviceParam reads every one of them back from the reply map.
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x12df);//设备IID
        idList.add((short) 0x15ea);//发射频率
        idList.add((short) 0x15eb);//接收频率
        idList.add((short) 0x15f4);//设备ID
        idList.add((short) 0x29);//上传周期
        idList.add((short) 0x2c);//倾角
        idList.add((short) 0x15e6);//访问密码
        idList.add((short) 0x0D85);//温度值
        idList.add((short) 0x0e19);//x轴倾角值
        idList.add((short) 0x0e1b);//Y轴倾角值
        idList.add((short) 0x0e1d);//z轴倾角值  如果高位bit是1 就是负值
        idList.add((short) 0x1583);//电池电压/设备状态
        idList.add((short) 0x157c);//版本号
        idList.add((short) 0x138E);//设备时间
        idList.add((short) 0xfd);//蓝牙名称
        return neatenIDsCall(idList);
    }

    /**
     * 获取校准值
     */
    public static byte[] callCalibrationValue(){
        // Four IIDs give a length field of 6 + 4*2 + 2 = 16 and a 26-byte frame, and
        // getCalibrationValueBean reads all four from the reply.
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x0D77);//设备创建时间
        idList.add((short) 0x13CE);//校准值1
        idList.add((short) 0x13CF);//校准值2
        idList.add((short) 0x13D0);//校准值3
        return neatenIDsCall(idList);
    }

    /**
     * 整理成设备参数列表
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short,byte[]> dataMap){
        // Each value is looked up by the same IID requested in callDeviceParam. Where a lookup is
        // wrapped in requireNonNull, a reply missing that IID throws NullPointerException instead
        // of yielding a partial bean.
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        deviceConfigSetBean.setDeviceBleName(new String(dataMap.get((short) 0xfd), StandardCharsets.UTF_8));
        deviceConfigSetBean.setHostAddress(CodeUtils.getHexString(dataMap.get((short) 0x12df)));
        deviceConfigSetBean.setDeviceID(CodeUtils.getShortBigU(dataMap.get((short) 0x15f4),0));
        deviceConfigSetBean.setEmissionFrequency(CodeUtils.getIntBigU(dataMap.get((short) 0x15ea),0));
        deviceConfigSetBean.setReceivedFrequency(CodeUtils.getIntBigU(dataMap.get((short) 0x15eb),0));
        deviceConfigSetBean.setDefaultUploadTime(CodeUtils.getShortBigU(dataMap.get((short) 0x29),0));
        deviceConfigSetBean.setOrientation(Objects.requireNonNull(dataMap.get((short) 0x2c))[0]);
        deviceConfigSetBean.setPassword(new String(dataMap.get((short) 0x15e6), StandardCharsets.US_ASCII));
        // The value read from the two bytes is divided by 10, so a reading of 251 becomes 25.1.
        deviceConfigSetBean.setTempValue((float) CodeUtils.getShortBig(dataMap.get((short) 0x0D85),0)/10.0f);
        // Passing the float through Float.toString before BigDecimal rounds its shortest decimal
        // form rather than its exact binary value, so 1.23456f becomes 1.235 with HALF_UP at three
        // places; the Y and Z angles are handled the same way.
        deviceConfigSetBean.setxAngle(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0E19)),0)))
                .setScale(3, RoundingMode.HALF_UP).floatValue());
        deviceConfigSetBean.setyAngle(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0E1B)),0)))
                .setScale(3, RoundingMode.HALF_UP).floatValue());
        deviceConfigSetBean.setzAngle(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0E1D)),0)))
                .setScale(3, RoundingMode.HALF_UP).floatValue());
        deviceConfigSetBean.setBatteryLevel((short) Objects.requireNonNull(dataMap.get((short) 0x1583))[0]);
        // Each version byte is printed in hex without padding, so bytes 0x01 and 0x10 give
        // "V1.10", and 0x02 and 0x05 give "V2.5".
        deviceConfigSetBean.setVersion("V"+Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x157c))[0])+"."+Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x157c))[1]));
        // The device sends a count of seconds. The raw zone offset divided by 1000 is subtracted
        // and the result is multiplied by 1000 to get milliseconds, so an offset of 28,800,000
        // reduces the count by 28,800 seconds before scaling.
        deviceConfigSetBean.setDeviceTime((CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 0x138E)),0) - (DateUtil.getTimeZoneRawOffset()/1000L))*1000);
        return deviceConfigSetBean;
    }


    /**
     * 整理成校准值
     */
    public static CalibrationValueBean getCalibrationValueBean(Map<Short,byte[]> map){
        CalibrationValueBean calibrationValueBean = new CalibrationValueBean();
        // Uses the same seconds-to-milliseconds conversion with the zone offset as the device time
        // in getDeviceParam, and the three floats below get the same three-decimal HALF_UP
        // rounding as the angles.
        calibrationValueBean.setDeviceCreatedTime((CodeUtils.getIntBigU(Objects.requireNonNull(map.get((short) 0x0D77)),0) - (DateUtil.getTimeZoneRawOffset()/1000L))*1000);
        calibrationValueBean.setxEarthAcceleration(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x13CE)),0)))
                .setScale(3, RoundingMode.HALF_UP).floatValue());
        calibrationValueBean.setyEarthAcceleration(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x13CF)),0)))
                .setScale(3, RoundingMode.HALF_UP).floatValue());
        calibrationValueBean.setzEarthAcceleration(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x13D0)),0)))
                .setScale(3, RoundingMode.HALF_UP).floatValue());
        return calibrationValueBean;
    }

    /**
     * 下发单字节设置项（IID 0x1d）
     * @param action
     * @return 命令的byte数组
     */
    public static byte[] viewportAction(byte action){
        // The frame carries one item, IID 0x1d with a one-byte value, so the length field is 4 + 6
        // + 2 = 12 and the finished frame is 22 bytes.
        List<Byte> dataList = new ArrayList();
        dataList.add((byte) 0xAA);//1数据头
        dataList.add((byte) 0x01);//2 Modbus or hrdp
        dataList.add((byte) 0x00);//3

        List<Byte> contentList = new ArrayList();

        byte[] itemValues = new byte[1];
        itemValues[0] = action;
        //IID
        byte[] idByte = CodeUtils.getBytesBig((short)0x1d);
        contentList.add(idByte[0]);
        contentList.add(idByte[1]);
        //长度
        contentList.add((byte)(itemValues.length));
        for (byte b : itemValues) {
            contentList.add(b);
        }

        //长度 4,5
        byte[] contentLengthByte = CodeUtils.getBytesBig((short)(contentList.size()+6+2));
        dataList.add(contentLengthByte[0]);
        dataList.add(contentLengthByte[1]);

        dataList.add((byte) 0x00);//6 reseve
        dataList.add((byte) 0x00);//7 reseve
        dataList.add((byte) 0x00);//8 ProductNo
        dataList.add((byte) 0x00);//9 ProductNo

        dataList.add((byte) 0x30);//10 CmdID_APP CmdID_DEV
        // Source type 0x06 is shared with setParams, whereas the batch read in neatenIDsCall uses
        // 0x05.
        dataList.add((byte) 0x06);//11 SourType

        //IID的数量 12,13
        byte[] itemNumByte = CodeUtils.getBytesBig((short)1);
        dataList.add(itemNumByte[0]);
        dataList.add(itemNumByte[1]);

        dataList.addAll(contentList);

        // These five bytes are placeholders that getCmdByteArray overwrites. It finds them by
        // counting back from the end of the array, so they must be the last five.
        dataList.add((byte) 0x00);//EncryByte0
        dataList.add((byte) 0x00);//EncryByte1
        dataList.add((byte) 0x00);//CRC_H
        dataList.add((byte) 0x00);//CRC_L
        dataList.add((byte) 0x00);//DataEnd

        byte[] data = new byte[dataList.size()];
        for(int index = 0;index<dataList.size(); index++){
            data[index] = dataList.get(index);
        }
        return getCmdByteArray(data);
    }


    /**
     * 获取设置参数
     * @param list
     * @return 命令的byte数组
     */
    public static byte[] setParams(List<OneparanBean> list){
        // Unlike the other builders, the length bytes at indices 3 and 4 start as zero and are
        // patched once the body is built, because item sizes depend on each value.
        List<Byte> dataList = new ArrayList();
        dataList.add((byte) 0xAA);//1数据头
        dataList.add((byte) 0x01);//2 Modbus or hrdp
        dataList.add((byte) 0x00);//3
        dataList.add((byte) 0x00);//4长度（稍后填入）
        dataList.add((byte) 0x00);//5长度（稍后填入）
        dataList.add((byte) 0x00);//6 reseve
        dataList.add((byte) 0x00);//7 reseve
        dataList.add((byte) 0x00);//8 ProductNo
        dataList.add((byte) 0x00);//9 ProductNo

        dataList.add((byte) 0x30);//10 CmdID_APP CmdID_DEV
        dataList.add((byte) 0x06);//11 SourType

        //IID的数量 12,13
        short itemNum = 0;
        for (OneparanBean bean : list) {
            if (bean != null) {
                itemNum++;
            }
        }
        byte[] itemNumByte = CodeUtils.getBytesBig(itemNum);
        dataList.add(itemNumByte[0]);
        dataList.add(itemNumByte[1]);

        for (int index = 0; index < list.size(); index++) {//设置项内容添加进list集合
            byte[] valuesByte = getBytes(list.get(index));
            if(valuesByte != null){
                for (byte b : valuesByte) {
                    dataList.add(b);
                }
            }
        }

        //长度 4,5
        byte[] contentLengthByte = CodeUtils.getBytesBig((short)(dataList.size()-5));
        dataList.set(3,contentLengthByte[0]);
        dataList.set(4,contentLengthByte[1]);

        dataList.add((byte) 0x00);//EncryByte0
        dataList.add((byte) 0x00);//EncryByte1
        dataList.add((byte) 0x00);//CRC_H
        dataList.add((byte) 0x00);//CRC_L
        dataList.add((byte) 0x00);//DataEnd

        byte[] data = new byte[dataList.size()];
        for(int index = 0;index<dataList.size(); index++){
            data[index] = dataList.get(index);
        }
        return getCmdByteArray(data);
    }

    /**
     * 设置项内容整理成 字节数组
     */
    public static byte[] getBytes(OneparanBean bean){
        // The result is the IID in two bytes, then a length byte, then the value encoded according
        // to dataType, which is matched case-insensitively after trimming. A null bean returns
        // null.
        byte[] bytesArrayValue = null;

        if(bean == null){
            return null;
        }

        List<Byte> valuesList = new ArrayList();

        //IID
        byte[] idByte = CodeUtils.getBytesBig(bean.id);
        valuesList.add(idByte[0]);
        valuesList.add(idByte[1]);

        String oneType = bean.dataType.trim();

        // In every numeric branch an unparseable value throws IllegalArgumentException. The cast
        // keeps only the low byte, so 200 is sent as 0xC8 and -1 as 0xFF.
        if(oneType.equalsIgnoreCase("INT8U")||oneType.equalsIgnoreCase("INT8S")){//short
            short oneValue = 0;
            try {
                oneValue = Short.parseShort(bean.value);
            }catch (Exception e){
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            //单个字节长度
            valuesList.add((byte) 1);
            //单个字节
            valuesList.add((byte) oneValue);
        } else if(oneType.equalsIgnoreCase("INT16S")){//short
            short oneValue = 0;
            try {
                oneValue = Short.parseShort(bean.value);
            }catch (Exception e){
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] oneValueByte = CodeUtils.getBytesBig(oneValue);
            //单个字节长度
            valuesList.add((byte) oneValueByte.length);
            for (byte b : oneValueByte) {
                valuesList.add(b);
            }
        } else if(oneType.equalsIgnoreCase("INT16U")){//int
            int oneValue = 0;
            try {
                oneValue = Integer.parseInt(bean.value);
            }catch (Exception e){
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] oneValueByte = CodeUtils.getBytesBigShortU(oneValue);
            //单个字节长度
            valuesList.add((byte) oneValueByte.length);
            for (byte b : oneValueByte) {
                valuesList.add(b);
            }
        } else if(oneType.equalsIgnoreCase("INT16VERSION")){//版本号
            //单个字节长度
            valuesList.add((byte) 0);
        } else if(oneType.equalsIgnoreCase("INT32S")){//int
            int oneValue = 0;
            try {
                oneValue = Integer.parseInt(bean.value);
            }catch (Exception e){
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] oneValueByte = CodeUtils.getBytesBig(oneValue);
            //单个字节长度
            valuesList.add((byte) oneValueByte.length);
            for (byte b : oneValueByte) {
                valuesList.add(b);
            }
        } else if(oneType.equalsIgnoreCase("INT32U")){//long
            // INT32U is parsed into a long, so values above Integer.MAX_VALUE still parse before
            // encoding.
            long oneValue = 0;
            try {
                oneValue = Long.parseLong(bean.value);
            }catch (Exception e){
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] oneValueByte = CodeUtils.getBytesIntBigU(oneValue);
            //单个字节长度
            valuesList.add((byte) oneValueByte.length);
            for (byte b : oneValueByte) {
                valuesList.add(b);
            }
        } else if(oneType.equalsIgnoreCase("FLOAT")){//float
            float oneValue = 0;
            try {
                oneValue = Float.parseFloat(bean.value);
            }catch (Exception e){
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] oneValueByte = CodeUtils.getBytesBig(oneValue);
            //单个字节长度
            valuesList.add((byte) oneValueByte.length);
            for (byte b : oneValueByte) {
                valuesList.add(b);
            }
        } else if(oneType.equalsIgnoreCase("CHAR")){//char
            // Only the first character is sent, and an empty value throws
            // StringIndexOutOfBoundsException from charAt.
            byte oneValue = CodeUtils.getByte(bean.value.charAt(0));
            //单个字节长度
            valuesList.add((byte) 1);
            valuesList.add(oneValue);
        } else if(oneType.equalsIgnoreCase("STRING")){//String
            try {
                // The string is encoded as GBK. If that charset is unsupported, the exception is
                // printed and the item keeps only its two IID bytes.
                byte[] oneValueByte = bean.value.getBytes("GBK");
                //单个字节长度
                valuesList.add((byte) oneValueByte.length);
                for (byte b : oneValueByte) {
                    valuesList.add(b);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if(oneType.equalsIgnoreCase("PASSWORD")){//密码
            byte[] oneValueByte = bean.value.getBytes(StandardCharsets.US_ASCII);
            //单个字节长度
            valuesList.add((byte) oneValueByte.length);
            for (byte b : oneValueByte) {
                valuesList.add(b);
            }
        } else if(oneType.equalsIgnoreCase("HEXSTRING")||oneType.equalsIgnoreCase("BCD")){//Hex String
            byte[] oneValueByte = CodeUtils.getBytes(bean.value);
            //单个字节长度
            valuesList.add((byte) oneValueByte.length);
            for (byte b : oneValueByte) {
                valuesList.add(b);
            }
        } else if(oneType.equalsIgnoreCase("IP")){//IP
            String ip = bean.value.trim();
            ip =  TextUtils.isEmpty(ip)?"":ip;
            String[] hostAddressArray = TextUtils.isEmpty(ip) ? new String[0] : ip.split("\\.");//返回的ip
            //单个字节长度
            valuesList.add((byte) hostAddressArray.length);
            for(int index = 0;index<hostAddressArray.length; index++){
                short ipPart = 0;
                try {
                    ipPart = Short.parseShort(hostAddressArray[index]);
                } catch (Exception e) {
                }
                valuesList.add((byte)ipPart);
            }
        }

        bytesArrayValue = new byte[valuesList.size()];
        for(int index = 0;index<valuesList.size(); index++){
            bytesArrayValue[index] = valuesList.get(index);
        }

        return bytesArrayValue;
    }

    /**
     * 批量读取
     * @return 命令的byte数组
     */
    public static byte[] neatenIDsCall(List<Short> ids){
        // Read requests carry only IIDs, two bytes each with no length or value, so the length
        // field can be computed up front as 6 + 2n + 2. For three IIDs that is 14, giving a
        // 24-byte frame.
        List<Byte> dataList = new ArrayList();

        short idNum = (short) ids.size();

        dataList.add((byte) 0xAA);//1数据头
        dataList.add((byte) 0x01);//2 Modbus or hrdp

        dataList.add((byte) 0x00);//3

        //长度 4,5
        byte[] contentLengthByte = CodeUtils.getBytesBig((short)(6+(idNum*2)+2));
        dataList.add(contentLengthByte[0]);
        dataList.add(contentLengthByte[1]);

        dataList.add((byte) 0x00);//6 reseve
        dataList.add((byte) 0x00);//7 reseve

        dataList.add((byte) 0x00);//8 ProductNo

        dataList.add((byte) 0x00);//9 ProductNo

        dataList.add((byte) 0x30);//10 CmdID_APP CmdID_DEV
        dataList.add((byte) 0x05);//11 SourType

        //IID的数量 12,13
        byte[] itemNumByte = CodeUtils.getBytesBig(idNum);
        dataList.add(itemNumByte[0]);
        dataList.add(itemNumByte[1]);

        for (short id : ids) {
            //IID
            byte[] idByte = CodeUtils.getBytesBig(id);
            dataList.add(idByte[0]);
            dataList.add(idByte[1]);
        }

        dataList.add((byte) 0x00);//EncryByte0
        dataList.add((byte) 0x00);//EncryByte1
        dataList.add((byte) 0x00);//CRC_H
        dataList.add((byte) 0x00);//CRC_L
        dataList.add((byte) 0x00);//DataEnd

        byte[] data = new byte[dataList.size()];
        for(int index = 0;index<dataList.size(); index++){
            data[index] = dataList.get(index);
        }
        return getCmdByteArray(data);
    }

    /**
     * Parses a reply. The value at offset 5 is taken as the length, and six is subtracted to get
     * the body size. The body starts at offset 13 and is read as a two-byte IID count followed by
     * entries of IID (2 bytes), length (1 byte) and value.
     */
    public static Map<Short,byte[]> getDataMap(byte[] data){
        final Map<Short,byte[]> map = new HashMap<>();
        map.clear();
        // A frame too short for a header, or whose length field gives a body under two bytes or
        // running past the array, yields an empty map rather than an exception.
        if (data == null || data.length < 13) {
            return map;
        }
        final int length = CodeUtils.getShortBigU(data,5);//代表报是数据物理字节长度，一直到校验值之前
        final int bodyLength = length - 6;
        if (bodyLength < 2 || bodyLength > data.length - 13) {
            return map;
        }
        //获取数据体
        byte[] bytesShuju = new byte[bodyLength];
        System.arraycopy(data,13,bytesShuju,0,bodyLength);

        //IID数量
        short amountID = CodeUtils.getShortBig(bytesShuju,0);
        int index = 2;
        // Parsing stops at the first entry whose header or value would overrun the body, keeping
        // the entries already read, so a count larger than the real number of entries leaves the
        // rest absent. For example, a body of 00 01 00 2C 01 05 yields one entry: IID 0x2C mapped
        // to the single byte 05.
        for (int i=0;i<amountID;i++){
            if (index + 3 > bytesShuju.length) {
                break;
            }
            byte[] idAry = new byte[2];
            idAry[0] = (byte) (bytesShuju[index] & 0xff);
            idAry[1] = (byte) (bytesShuju[index+1] & 0xff);
            short idValue = CodeUtils.getShortBig(idAry,0);
            //获取数据长度
            short dataLength = (short) (bytesShuju[index+2] & 0xff);
            if (dataLength > bytesShuju.length - (index + 3)) {
                break;
            }
            //获取数据值
            byte[] valueAry = new byte[dataLength];
            System.arraycopy(bytesShuju,index+3,valueAry,0,dataLength);
            for (int m = 0;m<valueAry.length;m++){
                valueAry[m] = (byte) (valueAry[m] & 0xff);
            }
            index += 3+dataLength;
            // A repeated IID overwrites the earlier value, since the map keeps one entry per key.
            map.put(idValue,valueAry);
        }

        return map;
    }

    //生成蓝牙传输数据
    private static byte[] getCmdByteArray(byte[] cmd){
        // The order of steps matters. The key is derived from the bytes before the trailer and
        // written first. The CRC is then computed over everything before CRC_H, including the key
        // bytes, so writing the key after the CRC would leave the key outside the checksum.
        int low16ValueByEncryKey = getEncryKeyBySum(cmd);
        byte[] encryBytes = CodeUtils.getBytesBigShortU(low16ValueByEncryKey);
        //秘钥
        cmd[cmd.length-5] = encryBytes[0];//EncryByte0
        cmd[cmd.length-4] = encryBytes[1];//EncryByte1
        //CRC
        short crcValue = CRC16.getCRC(cmd,cmd.length-3);
        cmd[cmd.length-3] = CRC16.gethi(crcValue);
        cmd[cmd.length-2] = CRC16.getlo(crcValue);
        //结束符
        cmd[cmd.length-1] = 0x16;//DataEnd
        return cmd;
    }

    private static int getEncryKeyBySum(byte[] data){
        // Bytes are summed as unsigned values into a long, so 0xFF adds 255 rather than -1 and the
        // sum stays non-negative.
        long sum = 0;

        for (int index = 0; index < data.length-5; index++) {
            long value = data[index];
            value = value<0?value+256:value;
            sum += value;
        }

        // Both the sum and the constant are non-negative, so the XOR is non-negative and the
        // remainder always lies in 0..31, a valid EncryKey index. Only the low five bits of each
        // operand decide it.
        int index = (int) ((sum ^ 0x78eafb8d) % 32);

        return EncryKey[index];
    }

}
