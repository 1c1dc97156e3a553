/*
 * Builds and parses the byte frames of a Bluetooth parameter protocol. callDeviceParam, setParams
 * and timingDevice each lay out a frame that starts with 0xAA and ends in five spare bytes, then
 * pass it to getCmdByteArray. getCmdByteArray overwrites those five bytes with a key-table sum, a
 * CRC16 and the 0x16 end marker, so every frame builder must leave them free. getBytes encodes
 * each parameter entry for setParams. In the other direction, getDataMap splits a received frame
 * into an ID-to-bytes map, and getDeviceParam turns that map into a DeviceConfigSetBean.
 */
package com.dornera.undergroundhydropspoint;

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

    ///加密用数组（32项，填入设备密钥表）
    static int[] EncryKey = new int[32];

    /**
     * 设备地址4836
     * 设备发射频率5610
     * 设备接收频率5611
     * 设备主机地址5620
     * 设备固件程序版本3446
     * 设备发射电流系数a     251
     * 设备发射电流系数b     252
     * 设备蓝牙名称     253
     * 设备日历时钟5006
     * 当前截获电平值3471
     * 截获电平判定阈值3470
     * 16位模数平均采样值	    3462
     * 上传间隔41
     * 电池电压5507
     */
    public static byte[] callDeviceParam() {
        // getDeviceParam reads exactly these IDs from the reply map, so an ID added or removed
        // here must be matched there. With these 15 IDs the frame is 48 bytes long and its length
        // field is 38.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 0x12e4);//4836	设备地址	要
        ids.add((short) 0x15f4);//5620	模块被测设备通讯电脑协议地址	要
        ids.add((short) 0x15EA);//5610	模块发射频率	要
        ids.add((short) 0x15EB);//5611	模块接收频率	要
        ids.add((short) 0x0029);//41	模块上传间隔, 单位s  (分设备和门限型回复)
        ids.add((short) 0x138E);//5006	设备日历时钟
        ids.add((short) 0x0D76);//3446	设备固件版本
        ids.add((short) 0x0D8E);//3470	截获电平判定阈值
        ids.add((short) 0x0D8F);//3471	当前截获电平值
        ids.add((short) 0x00FB);//251	发射电流系数a
        ids.add((short) 0x00FC);//252	发射电流系数b
        ids.add((short) 0x00FD);//253	设备蓝牙名称
        ids.add((short) 0x15E6);//5606   蓝牙配网密码
        ids.add((short) 0x1583);//5507 电池电压
        ids.add((short) 0x0D86);//3462	16位模数平均采样值
        return neatenIDsCall(ids);
    }

    /**
     * description 组织召唤数据
     */

    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> send = new ArrayList<>();
        // Written as the two-byte data count and also used for the length field.
        short len = (short) ids.size();//数据IDS数量
        ///密钥
        send.add((byte) 0xAA);

        //包序号
        send.add((byte) 0x01);
        //包总数
        send.add((byte) 0x00);

        //-----------------------包长度 2 字节
        byte[] packageLenByte = CodeUtils.getBytesBig((short) (2 + 2 + 2 + 2 + 2 * len));
        // The length is 8 plus 2 per ID. It counts the four checksum bytes, the type byte, the
        // action byte, the two-byte count and the IDs, so it covers everything after byte 4 up to
        // the reserved tail. setParams computes the same span from the list size.
        send.add(packageLenByte[0]);
        send.add(packageLenByte[1]);

        //------------包效验码
        send.add((byte) 0x00);
        // Bytes 5 to 8 stay zero; the computed checks go into the tail, not here.
        send.add((byte) 0x00);
        send.add((byte) 0x00);
        send.add((byte) 0x00);

        //------信息类型定义
        send.add((byte) 0x30);

        //-------召唤动作编码0x05
        send.add((byte) 0x05);

        //-----------------数据个数
        byte[] lensByte = CodeUtils.getBytesBig(len);
        send.add(lensByte[0]);
        send.add(lensByte[1]);

        //---------------------循环召唤id
        for (Short id : ids) {
            byte[] idsByte = CodeUtils.getBytesBig(id.shortValue());
            send.add(idsByte[0]);
            send.add(idsByte[1]);
        }
        //-----预留 4个字节
        send.add((byte) 0x00);
        // These four reserved bytes plus the final byte form the five-byte tail that
        // getCmdByteArray overwrites with the sum, the CRC and 0x16.
        send.add((byte) 0x00);
        send.add((byte) 0x00);
        send.add((byte) 0x00);

        //---------效验码
        send.add((byte) 0x00);
        // Copied into a plain array because getCmdByteArray writes into it in place and returns
        // the same array.
        byte[] target = new byte[send.size()];  //数组的容量为集合的大小
        for (int i = 0; i < send.size(); i++) {
            target[i] = send.get(i);  //把集合里面的元素赋值到数组
        }
        return getCmdByteArray(target);
    }

    /**
     * description  解析得到的参数，
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Every requested ID must be present. The name, password, version and battery lines
        // dereference their arrays directly and throw when an entry is missing.
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        byte[] bytes1 = dataMap.get((short) 0x00FD);
        String name = new String(bytes1, StandardCharsets.UTF_8);//设备蓝牙名称
        deviceConfigSetBean.setDeviceBleName(name);
        // The device address is kept as hex text; the other fields are numeric reads starting at
        // offset 0 of their entries.
        String obid = CodeUtils.getHexString(dataMap.get((short) 0x12e4));//设备地址	string
        deviceConfigSetBean.setHostAddress(obid);//设备地址

        int obid_5620 = CodeUtils.getShortBigU(dataMap.get((short) 0x15f4), 0);
        deviceConfigSetBean.setbDeviceAddress(obid_5620);//模块被测设备通讯电脑协议地址

        long obid_5610 = CodeUtils.getIntBigU(dataMap.get((short) 0x15EA), 0);
        deviceConfigSetBean.setEmissionFrequency(obid_5610);//模块发射频率
        long obid_5611 = CodeUtils.getIntBigU(dataMap.get((short) 0x15EB), 0);
        deviceConfigSetBean.setReceivedFrequency(obid_5611);//模块接收频率

        int obid_41 = CodeUtils.getShortBigU(dataMap.get((short) 0x0029), 0);//模块上传间隔, 单位s  (分设备和门限型回复)
        deviceConfigSetBean.setUploadInterval(obid_41);
        //蓝牙配网密码
        byte[] pw = dataMap.get((short) 0x15E6);
        String password = new String(pw, StandardCharsets.US_ASCII);
        deviceConfigSetBean.setPassword(password);

        // The first two bytes are printed as signed decimals joined by a dot, so bytes 1 and 5
        // give "V1.5".
        String obid_3446 = Objects.requireNonNull(dataMap.get((short) 0x0D76))[0] + "." + Objects.requireNonNull(dataMap.get((short) 0x0D76))[1];
        deviceConfigSetBean.setDeviceProcedureVersion("V" + obid_3446);//固件版本

        // The clock is read as seconds and reduced by the time-zone offset divided by 1000, then
        // scaled to milliseconds. This matches timingDevice, which sends
        // DateUtil.currentTimeZoneMillisLong() / 1000. Example: a raw 7200 with an offset of
        // 3600000 gives 3600 s, stored as 3600000 ms.
        long obid_5006 = CodeUtils.getIntBigU(dataMap.get((short) 0x138E), 0) - DateUtil.getTimeZoneRawOffset() / 1000L;
        deviceConfigSetBean.setDeviceDate(obid_5006 * 1000L);//设备时间戳

        int obid3470 = CodeUtils.getShortBigU(dataMap.get((short) 0x0D8E), 0);
        deviceConfigSetBean.setWaterImmersionThreshold(obid3470);//浸水判定阈值
        int obid3471 = CodeUtils.getShortBigU(dataMap.get((short) 0x0D8F), 0);
        deviceConfigSetBean.setCurrentWaterImmersionValue(obid3471);//截获电平值

        Float obid251 = CodeUtils.getFloatBig(dataMap.get((short) 0x00FB), 0);
        deviceConfigSetBean.setCoefficientA(obid251);
        Float obid252 = CodeUtils.getFloatBig(dataMap.get((short) 0x00FC), 0);
        deviceConfigSetBean.setCoefficientB(obid252);

        // Only the first byte of the battery entry is used, read as a signed value.
        int batteryInt = dataMap.get((short) 0x1583)[0] ;
        deviceConfigSetBean.setBatteryLevel((byte) batteryInt);
        int obid_3462 = CodeUtils.getShortBigU(dataMap.get((short) 0x0D86), 0);//16位模数平均采样值
        deviceConfigSetBean.setCurrentWaterLevel(obid_3462);//当前水位

        return deviceConfigSetBean;
    }

    /**
     * description 将参数转化成指令
     */
    public static byte[] setParams(List<OneparanBean> list) {
        List<Byte> send = new ArrayList<>();
        //帧头
        send.add((byte) 0xAA);
        //包序号
        send.add((byte) 0x01);
        //包总数
        send.add((byte) 0x00);

        //-----------------------包长度 2 字节，后面计算后写入
        send.add((byte) 0x00);
        // Placeholder for the length, which is overwritten once the entries are appended and the
        // size is known.
        send.add((byte) 0x00);

        //------------包效验码 4字节
        send.add((byte) 0x00);
        send.add((byte) 0x00);
        send.add((byte) 0x00);
        send.add((byte) 0x00);

        //------信息类型定义
        send.add((byte) 0x30);

        //-------召唤动作编码0x06
        send.add((byte) 0x06);

        //------id个数
        byte[] valueLen = CodeUtils.getBytesBig((short) list.size());
        send.add(valueLen[0]);
        send.add(valueLen[1]);
        ///二级循环写入
        for (int i = 0; i < list.size(); i++) {
            // Each entry is encoded by getBytes. A null bean adds nothing, and an unparsable
            // number aborts the whole frame with IllegalArgumentException.
            byte[] bytes = getBytes(list.get(i));
            if (bytes != null) {
                for (byte aByte : bytes) {
                    send.add(aByte);
                }
            }
        }

        //计算包的长度并写入长度
        byte[] buflen = CodeUtils.getBytesBig((short) (send.size() - 5));//从包总数以后到效验码之前的字节数

        // The length is taken before the tail is appended, so size minus 5 counts bytes 5 onward.
        // Example: one INT16U entry gives 13 header and count bytes plus 5 entry bytes, 18 in all,
        // so the length is 13 and the finished frame is 23 bytes.
        send.set(3, buflen[0]);
        send.set(4, buflen[1]);

        //预留4个字节
        send.add((byte) 0x00);
        send.add((byte) 0x00);
        send.add((byte) 0x00);
        send.add((byte) 0x00);

        //效验码
        send.add((byte) 0x00);
        byte[] target = new byte[send.size()];  //数组的容量为集合的大小
        for (int i = 0; i < send.size(); i++) {
            target[i] = send.get(i);  //把集合里面的元素赋值到数组
        }

        return getCmdByteArray(target);
    }

    //对时功能
    public static byte[] timingDevice() {

     ///---------密钥
        byte[] bytes = new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00,
                //数据包长度    （包长度  从包总数 到 效验码，不含效验码）
                0x0A,
                //效验码
                0x00, 0x00, 0x00, 0x00,
                //动作指令
                0x30,
                //泛指令
                0x04,
                //时间数据	int32 _u
                0x00, 0x00, 0x00, 0x00,
                //预留字段
                0x00, 0x00, 0x00, 0x00,
                //效验码
                0x00


        };

        //int32_u  获取系统时间戳
        byte[] timeLong = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);

        //写入时间数据字段
        System.arraycopy(timeLong, 0, bytes, 11, timeLong.length);

        // The length byte 0x0A covers bytes 5 to 14, and the time sits at offsets 11 to 14. After
        // getCmdByteArray, the 20-byte frame ends with the sum at 15 to 16, the CRC at 17 to 18
        // and 0x16.
        bytes = getCmdByteArray(bytes);
        return bytes;
    }


    //字段组装
    public static byte[] getBytes(OneparanBean bean) {

        // Encodes one entry as id (2 bytes), size (1 byte) and value; INT16U "300" gives id, 02,
        // 01, 2C. Unparsable numbers throw IllegalArgumentException. An unknown type writes only
        // the id, with no size byte.
        if (bean == null) {
            // A null bean yields null, which setParams skips.
            return null;
        }
        List<Byte> send = new ArrayList<>();
        //ID号字段
        byte[] id = CodeUtils.getBytesBig(bean.id);
        send.add(id[0]);
        send.add(id[1]);

        //值域长度
        String type = bean.dataType.trim();
        // The type text is trimmed and compared ignoring case, so " int16u" matches INT16U; a null
        // dataType throws on trim.
        if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {//1个字节

            short inT8S = 0;
            try {
                inT8S = Short.parseShort(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }

            // The value is parsed as a short and cast to one byte, keeping only the low eight
            // bits, so "255" and "-1" both give 0xFF.
            send.add((byte) 0x01);
            //值域
            send.add((byte) inT8S);

        } else if (type.equalsIgnoreCase("INT16S")) {//2字节有符号


            short int16S = 0;
            try {
                int16S = Short.parseShort(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }

            byte[] bytesBig = CodeUtils.getBytesBig(int16S);
            send.add((byte) bytesBig.length);
            for (byte b : bytesBig) {
                send.add(b);
            }

        } else if (type.equalsIgnoreCase("INT16U")) {//2字节无符号

            int int16U = 0;
            try {
                int16U = Integer.parseInt(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            // Parsed as an int so that values above 32767 are accepted before
            // CodeUtils.getBytesBigShortU encodes them.
            byte[] bytesBig = CodeUtils.getBytesBigShortU(int16U);
            send.add((byte) bytesBig.length);
            for (byte b : bytesBig) {
                send.add(b);
            }

        } else if (type.equalsIgnoreCase("INT16VERSION")) {//版本号
            //只写入长度，不写值
            send.add((byte) 0);//size写入0



        } else if (type.equalsIgnoreCase("INT32S")) {//4位有符号
            int int32S = 0;
            try {
                int32S = Integer.parseInt(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] bytesBig = CodeUtils.getBytesBig(int32S);
            send.add((byte) bytesBig.length);
            for (byte b : bytesBig) {
                send.add(b);
            }

        } else if (type.equalsIgnoreCase("INT32U")) {//4位无符号
            // Parsed as a long so the whole unsigned 32-bit range fits before
            // CodeUtils.getBytesIntBigU encodes it.
            long int32U = 0;
            try {
                int32U = Long.parseLong(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] bytesIntBigU = CodeUtils.getBytesIntBigU(int32U);
            send.add((byte) bytesIntBigU.length);
            for (byte b : bytesIntBigU) {
                send.add(b);
            }


        } else if (type.equalsIgnoreCase("FLOAT")) {//float

            float aFloat = 0f;
            try {
                aFloat = Float.parseFloat(bean.value);
            } catch (Exception e) {
                throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
            }
            byte[] fbytes = CodeUtils.getBytesBig(aFloat);
            send.add((byte) fbytes.length);
            for (byte b : fbytes) {
                send.add(b);
            }


        } else if (type.equalsIgnoreCase("CHAR")) {//字符
            //取第一个字符
            byte charValue = CodeUtils.getByte(bean.value.charAt(0));
            // Only the first character is sent; an empty value makes charAt throw
            // StringIndexOutOfBoundsException.
            send.add((byte) 1);
            send.add(charValue);

        } else if (type.equalsIgnoreCase("STRING")) {//字符串
            try {
                // Encoded as GBK, with the byte count as the size. If the charset is unavailable,
                // the entry holds only its id, with no size byte.
                byte[] datas = bean.value.getBytes("GBK");
                send.add((byte) datas.length);
                for (byte data : datas) {
                    send.add(data);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (type.equalsIgnoreCase("PASSWORD")) {//密码
            // ASCII-encoded, matching getDeviceParam, which decodes the password with US_ASCII.
            byte[] passwords = bean.value.getBytes(StandardCharsets.US_ASCII);
            send.add((byte) passwords.length);
            for (byte password : passwords) {
                send.add(password);
            }

        } else if (type.equalsIgnoreCase("HEXSTRING") || type.equalsIgnoreCase("BCD")) {

            // The size byte is the length of whatever CodeUtils.getBytes returns for the text.
            byte[] targets = CodeUtils.getBytes(bean.value);
            send.add((byte) targets.length);
            for (byte target : targets) {
                send.add(target);
            }

        } else if (type.equalsIgnoreCase("IP")) {//IP地址
            String ips = (bean.value.trim());
            if (TextUtils.isEmpty(ips)) {
                ips = "";
            }
            String[] ssplit = ips.split("\\.");
            //写入长度
            send.add((byte) ssplit.length);
            for (String s : ssplit) {
                short ipPart = 0;
                try {
                    ipPart = Short.parseShort(s);
                } catch (Exception ignored) {
                }
                send.add((byte) ipPart);
            }
        }


        byte[] bytes = new byte[send.size()];
        for (int i = 0; i < send.size(); i++) {
            bytes[i] = send.get(i);  //把集合里面的元素赋值到数组
        }

        return bytes;
    }

    /**
     * 组装数据得到 得到cmd 召唤指令
     */

    private static byte[] getCmdByteArray(byte[] cmd) {

        //效验码
        int sum = getdwsum(cmd);

        // The key-table value from getdwsum fills the first two tail bytes, at length-5 and
        // length-4.
        byte[] bytesBigShortU = CodeUtils.getBytesBigShortU(sum);
        cmd[cmd.length - 5] = bytesBigShortU[0];
        cmd[cmd.length - 4] = bytesBigShortU[1];

        //----------------------计算crc16
        short crc16 = CRC16.getCRC(cmd, cmd.length - 3);
        // getCRC is passed length-3, the count of bytes before the CRC slot, and that span
        // includes the sum just written; so the sum must be stored before this step.
        byte chi = CRC16.gethi(crc16);
        byte clo = CRC16.getlo(crc16);


        //写入crc16
        cmd[cmd.length - 3] = chi;
        cmd[cmd.length - 2] = clo;

        //填充结束符号
        cmd[cmd.length - 1] = 0x16;

        // The input array is changed in place and the same array is returned.
        return cmd;
    }

    /**
     * description 计算效验码
     */
    private static int getdwsum(byte[] bytes) {


        // Sums every byte before the sum slot, each read as unsigned, so a byte 0xFF adds 255
        // rather than -1.
        long dwsum = 0;
        for (int j = 0; j < bytes.length - 5; j++) {
            ///将无符号 byte 转化成java 的有符号int

            int value = bytes[j];
            if (value < 0) {
                value += 256;
            }

            dwsum += value;
        }
        //异或
        long key = dwsum ^ 0x78EAFB8DL;
        //转化位  mod32
        long mod32 = key % 32;

        // dwsum is non-negative and the XOR constant is positive, so the XOR result stays
        // non-negative and the remainder always indexes 0 to 31 of EncryKey.
        return EncryKey[(int) mod32];
    }

    /**
     * 返回数据组装
     * 该方法需要一个二级map
     */



    public static  Map<Short,byte[]> getDataMap( byte[] data){
        // A short or malformed frame returns an empty map rather than throwing.
        Map<Short, byte[]> resultMap = new HashMap<>();
        resultMap.clear();

        if (data == null || data.length < 7) {
            return resultMap;
        }

        //循环体的长度
        int dataLenShort = CodeUtils.getShortBigU(data, 5);
        //主循环数据的长度（需要减去数据包的长度，读的时候是多少字节，这值就是多少）
        int dataLen = dataLenShort-6;

        // Six is subtracted from the length read at offset 5. The result must lie between 2 and
        // the number of bytes left after offset 13, where the copy starts.
        if (dataLen < 2 || dataLen > data.length - (11 + 2)) {
            return resultMap;
        }

        byte[] massageByte = new byte[dataLen];
        //循环体数据
        System.arraycopy(data,11+2,massageByte,0,dataLen);
        //二级循环的数量
        short idSelectLen = CodeUtils.getShortBig(massageByte, 0);

        // Bytes 0 and 1 of the copied body hold the entry count. Entries follow from index 2 as a
        // 2-byte id, a 1-byte size and the value. Example: body 00 01 00 29 02 00 3C yields one
        // entry, 0x0029 mapped to 00 3C.
        int index = 2;

        // A negative count skips the loop. A count larger than the entries actually present ends
        // at the bounds checks.
        for(int i=0;i<idSelectLen;i++){
            if (index + 3 > massageByte.length) {
                break;
            }
            //数据ID
            byte[] shortB = new byte[2];
            shortB[0]=(byte)(massageByte[index]&0xff);
            shortB[1]=(byte)(massageByte[index+1]&0xff);
            short obid = CodeUtils.getShortBig(shortB,0);
            //定义变量接收Size
            short obSize = (short)(massageByte[index + 2]&0xff);
            // The size is read unsigned, 0 to 255. An entry running past the body ends parsing and
            // keeps the entries read so far.
            if (obSize > massageByte.length - (index + 3)) {
                break;
            }
            //定义缓存容器
            byte[] obData = new byte[obSize];
            //将数据提出出来
            System.arraycopy( massageByte,index+3,obData,0,obSize);
            //把高位消除
            for(int j=0;j<obData.length;j++){
                obData[j] = (byte)(obData[j]&0xff);
            }
            //更新循环技术下一个标识符位
            index = index + obSize+3;

            // A repeated id replaces the earlier value.
            resultMap.put(obid,obData);

        }

        return resultMap;
    }



}
