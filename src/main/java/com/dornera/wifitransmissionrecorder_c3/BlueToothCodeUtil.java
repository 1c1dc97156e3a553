/*
 * Builds the byte frames sent to a device and parses the frames it sends back. The outgoing frames
 * cover parameter setting (setParams, and relayAction for a single one-byte value), reading
 * parameters by id (neatenIDsCall via callDeviceParam) and setting the clock (timingDevice). Each
 * builder lays out a start byte 0xAA, protocol and version bytes, a two-byte big-endian length,
 * four key-factor bytes, function 0x30 and a sub-flag, then five zero placeholders.
 * getCmdByteArray fills those placeholders last with a checksum, a CRC16 and the 0x16 end byte.
 * Replies go through getDataMap into an id-to-bytes map, which getDeviceParam turns into a
 * DeviceConfigSetBean; EncryKey, which getdwsum indexes, is the only shared state.
 */
package com.dornera.wifitransmissionrecorder_c3;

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
     * 配置设置命令的指令数据包
     * @return 参数设置数据包
     */
    public static byte[] setParams(List<OneparanBean> params){
        // The header goes in first with zeros at indices 3–4, because the length is only known
        // once every parameter record has been appended.
        List<Byte> list = new ArrayList<>();
        list.add((byte) 0xAA);//数据包起始字节
        list.add((byte) 0x01);//协议号
        list.add((byte) 0x00);//起始子协议包 版本号，目前协议版本为0x01
        list.add((byte) 0x00);//绿色区域长度 ***
        list.add((byte) 0x00);//绿色区域长度 ***
        list.add((byte) 0x00);//密钥因子
        list.add((byte) 0x00);//密钥因子
        list.add((byte) 0x00);//密钥因子
        list.add((byte) 0x00);//密钥因子
        list.add((byte) 0x30);//业务功能
        list.add((byte) 0x06);//业务功能子标志
        // The count is the list size, so it includes null beans, which add no record.
        byte[] b_num = CodeUtils.getBytesBig((short) params.size());
        list.add(b_num[0]);//参数个数
        list.add(b_num[1]);
        for (int i = 0; i < params.size(); i++) {
            byte[] b = getBytes(params.get(i));
            // getBytes returns null only for a null bean, and such entries are skipped.
            if (b != null) {
                for (byte bb : b) {
                    list.add(bb);
                }
            }
        }

        //回填数据长度
        byte[] len = CodeUtils.getBytesBig((short) (list.size() - 5));
        list.set(3, len[0]);
        list.set(4, len[1]);

        // These five bytes reserve the checksum, CRC16 and end-byte slots, which getCmdByteArray
        // overwrites by position from the end of the array.
        list.add((byte) 0x00);//校验和
        list.add((byte) 0x00);//校验和
        list.add((byte) 0x00);//校验CRC16高字节
        list.add((byte) 0x00);//校验CRC16低字节
        list.add((byte) 0x00);//数据包尾部字节
        byte[] data = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            data[i] = list.get(i);
        }
        return getCmdByteArray(data);
    }

    /**
     *  设备校时，下发当前时区的时间（秒）
     */
    public static byte[] timingDevice(){
        // This is a fixed 20-byte frame. The length 0x000A at indices 3–4 covers 4 key bytes,
        // function 0x30 with sub-flag 0x04, and a time field at 11–14. Unlike the parameter frames
        // it has no count field, and indices 15–19 are the trailer slots.
        byte[] data = {(byte) 0xAA,0x01,
                0x00,0x00,
                0x0A,0x00,0x00,0x00,
                0x00,0x30,0x04,0,0,0,0,0,0,0,0,0};
        // Seconds come from integer division of DateUtil.currentTimeZoneMillisLong(). arraycopy
        // writes every returned byte from index 11, so the layout needs exactly four of them to
        // keep the trailer at 15–19.
        byte[] b=CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong()/1000);
        System.arraycopy(b, 0, data, 11, b.length);
        return getCmdByteArray(data);
    }

    /**
     * 继电器控制命令的指令数据包
     * @return 继电器控制数据包
     */
    public static byte[] relayAction(short id,byte value){
        //继电器控制
        List<Byte> list1 = new ArrayList<>();
        // The payload is one record: a two-byte id, a length byte of 1 and the value, four bytes
        // in all.
        byte[] v = {value};

        //行动行为控制各项指标
        byte[] id_bytes = CodeUtils.getBytesBig(id);

        for (byte b:id_bytes) {
            list1.add(b);
        }
        list1.add((byte) v.length);
        for (byte b:v) {
            list1.add(b);
        }

        //数据长度
        byte[] len = CodeUtils.getBytesBig((short) (list1.size()+6+2));

        List<Byte> list = new ArrayList<>();
        list.add((byte) 0xAA);//数据包起始字节
        list.add((byte) 0x01);//协议号
        list.add((byte) 0x00);//起始子协议包 版本号，目前协议版本为0x01
        list.add(len[0]);//绿色区域长度(数据长度)
        list.add(len[1]);//绿色区域长度(数据长度)
        list.add((byte) 0x00);//密钥因子4个字节
        list.add((byte) 0x00);//密钥因子
        list.add((byte) 0x00);//密钥因子
        list.add((byte) 0x00);//密钥因子
        // Function 0x30 with sub-flag 0x06 matches the frame setParams builds, here with the count
        // fixed at 1.
        list.add((byte) 0x30);//业务功能
        list.add((byte) 0x06);//业务功能子标志
        byte[] b_num = CodeUtils.getBytesBig((short) 1);
        list.add(b_num[0]);//参数个数
        list.add(b_num[1]);
        list.addAll(list1);

        //校验和及包尾占位
        list.add((byte) 0x00);//校验和
        list.add((byte) 0x00);//校验和
        list.add((byte) 0x00);//校验CRC16高字节
        list.add((byte) 0x00);//校验CRC16低字节
        list.add((byte) 0x00);//数据包尾部字节
        byte[] data = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            data[i] = list.get(i);
        }
        return getCmdByteArray(data);
    }

    /**
     * @param bean
     * @return 配置设置命令的内容区
     */
    public static byte[] getBytes(OneparanBean bean) {
        // The output is the big-endian id, a one-byte length and the value bytes, and a null bean
        // yields null. A dataType that matches no branch yields only the two id bytes, with no
        // length byte.
        if (bean != null) {
            List<Byte> list = new ArrayList<>();

            byte[] id = CodeUtils.getBytesBig(bean.id);
            list.add(id[0]);
            list.add(id[1]);

            // dataType is trimmed and compared case-insensitively, and a null dataType throws
            // NullPointerException here.
            String dataType = bean.dataType.trim();
            // Both 8-bit types parse as short and keep the low byte, so "200" becomes 0xC8 and
            // "-1" becomes 0xFF. Text that is unparseable or outside the short range is rethrown
            // as IllegalArgumentException naming the id.
            if (dataType.equalsIgnoreCase("INT8U")
                    || dataType.equalsIgnoreCase("INT8S")) {
                short s = 0;
                try {
                    s = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] b =  {(byte) s};
                list.add((byte) b.length);
                for (byte bb : b) {
                    list.add(bb);
                }
            } else if (dataType.equalsIgnoreCase("INT16S")) {
                short s = 0;
                try {
                    s = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] b = CodeUtils.getBytesBig(s);
                list.add((byte) b.length);
                for (byte bb : b) {
                    list.add(bb);
                }
            } else if (dataType.equalsIgnoreCase("INT16U")) {
                // The value is parsed as int, so unsigned values above 32767, such as 65535, are
                // accepted before conversion.
                int s = 0;
                try {
                    s = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] b = CodeUtils.getBytesBigShortU(s);
                list.add((byte) b.length);
                for (byte bb : b) {
                    list.add(bb);
                }
            }else if (dataType.equalsIgnoreCase("INT16VERSION")) {
                // 软件版本号
                list.add((byte) 0x00);
            }else if (dataType.equalsIgnoreCase("INT32S")) {
                int s = 0;
                try {
                    s = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] b = CodeUtils.getBytesBig(s);
                list.add((byte) b.length);
                for (byte bb : b) {
                    list.add(bb);
                }
            } else if (dataType.equalsIgnoreCase("INT32U")) {
                // The value is parsed as long, so values above Integer.MAX_VALUE are accepted
                // before the unsigned conversion.
                long s = 0;
                try {
                    s = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] b = CodeUtils.getBytesIntBigU(s);
                list.add((byte) b.length);
                for (byte bb : b) {
                    list.add(bb);
                }
            } else if (dataType.equalsIgnoreCase("FLOAT")) {
                float s = 0;
                try {
                    s = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] b = CodeUtils.getBytesBig(s);
                list.add((byte) b.length);
                for (byte bb : b) {
                    list.add(bb);
                }
            } else if (dataType.equalsIgnoreCase("CHAR")) {
                // Only the first character is sent, and an empty value throws
                // StringIndexOutOfBoundsException.
                byte b = CodeUtils.getByte(bean.value.charAt(0));
                list.add((byte) 1);
                list.add(b);
            }else if(dataType.equalsIgnoreCase("STRING")){
                try {
                    // The value is encoded as GBK. The length field is a one-byte cast, so it
                    // matches the data only for values of at most 255 encoded bytes. If the
                    // encoding exception is caught, the record is just the id.
                    byte[] bytes = bean.value.getBytes("GBK");
                    list.add((byte) bytes.length);
                    for (byte b:bytes) {
                        list.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if(dataType.equalsIgnoreCase("PASSWORD")){
                // The value is encoded as US-ASCII, which turns each non-ASCII character into '?',
                // so every character yields exactly one byte.
                byte[] bytes = bean.value.getBytes(StandardCharsets.US_ASCII);
                list.add((byte) bytes.length);
                for (byte b:bytes ) {
                    list.add(b);
                }
            }else if(dataType.equalsIgnoreCase("HEXSTRING")
                    ||dataType.equalsIgnoreCase("BCD")){
                byte[] bytes = CodeUtils.getBytes(bean.value);
                list.add((byte) bytes.length);
                for (byte b:bytes ) {
                    list.add(b);
                }
            }else if(dataType.equalsIgnoreCase("IP")){
                String ip = bean.value.trim();
                ip = TextUtils.isEmpty(ip) ? "" : ip;
                String[] ipds = TextUtils.isEmpty(ip) ? new String[0] : ip.split("\\.");
                list.add((byte) ipds.length);
                for (String s :ipds ) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(s);
                    } catch (Exception e) {
                    }
                    list.add((byte) ipPart);
                }
            }
            byte[] data = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                data[i] = list.get(i);
            }
            return data;
        }

        return null;
    }

    /**
     * 读取指标命令的指令数据包
     * @param ids 要读取的指标ID
     * @return 读取指标数据包
     */
    public static byte[] neatenIDsCall(List<Short> ids) {

        // Each id is two big-endian bytes with no length or value; this frame carries ids only.
        List<Byte> list1 = new ArrayList<>();
        //所有的指标
        short size = (short) ids.size();
        for (Short id : ids) {
            byte[] id_bytes = CodeUtils.getBytesBig(id.shortValue());
            list1.add(id_bytes[0]);
            list1.add(id_bytes[1]);
        }

        //数据长度
        byte[] len = CodeUtils.getBytesBig((short)(size*2+6+2));
        // 封装发送数据
        List<Byte> list = new ArrayList<>();
        list.add((byte) 0xAA);//数据包起始字节
        list.add((byte) 0x01);//协议号
        list.add((byte) 0x00);//起始子协议包 版本号，目前协议版本为0x01
        list.add(len[0]);//绿色区域长度(数据长度)
        list.add(len[1]);//绿色区域长度(数据长度)
        list.add((byte) 0x00);//密钥因子
        list.add((byte) 0x00);//密钥因子
        list.add((byte) 0x00);//密钥因子
        list.add((byte) 0x00);//密钥因子
        list.add((byte) 0x30);//业务功能
        // Sub-flag 0x05 sets this frame apart from the 0x06 frames built by setParams and
        // relayAction.
        list.add((byte) 0x05);//业务功能子标志
        byte[] b_num = CodeUtils.getBytesBig(size);
        list.add(b_num[0]);//参数个数
        list.add(b_num[1]);
        list.addAll(list1);
        //校验和及包尾占位
        list.add((byte) 0x00);//校验和
        list.add((byte) 0x00);//校验和
        list.add((byte) 0x00);//校验CRC16高字节
        list.add((byte) 0x00);//校验CRC16低字节
        list.add((byte) 0x00);//数据包尾部字节
        byte[] data = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            data[i] = list.get(i);
        }
        return getCmdByteArray(data);
    }

    /**
     * 上送实时数据及配置结果
     * @param data
     * @return 指标ID与数据内容的对应表
     */
    public static Map<Short,byte[]> getDataMap(byte[] data){
        Map<Short, byte[]> map = new HashMap<>();
        byte[] dataBytes;

        map.clear();

        // The reply's length is read as an unsigned value at offsets 5–6. The data area starts at
        // offset 13 and is that length minus 6 bytes long. Replies that are too short, or whose
        // length disagrees with the array, return an empty map rather than throwing.
        if (data == null || data.length < 13) {
            return map;
        }
        int len = CodeUtils.getShortBigU(data, 5)-6;//分割数据长度
        // Example: a 30-byte reply allows len up to 17, and a len below 2 cannot hold the item
        // count.
        if (len < 2 || len > data.length - 13) {
            return map;
        }
        dataBytes = new byte[len];
        System.arraycopy(data, 13, dataBytes, 0, dataBytes.length);//获取数据区数据


        // The area opens with a two-byte item count, followed by records of id, one-byte length
        // and content.
        int itemLen = CodeUtils.getShortBig(dataBytes, 0);
        int start = 2;
        // Parsing stops at the first record whose header or content would run past the area, and
        // the records already read are kept.
        for (int i = 0; i < itemLen; i++) {
            if (start + 3 > dataBytes.length) {
                break;
            }
            short id = CodeUtils.getShortBig(new byte[]{
                    (byte) (dataBytes[start] & 0xff), (byte) (dataBytes[start + 1] & 0xff)}, 0);

            // The length byte is masked, so 0x80–0xFF read as 128–255.
            short len1 = (short) (dataBytes[start + 2] & 0xff);
            if (start + 3 + len1 > dataBytes.length) {
                break;
            }
            byte[] content = new byte[len1];
            System.arraycopy(dataBytes, start + 3, content, 0, content.length);
            for (int j = 0; j < content.length; j++) {
                content[j] &= 0xFF;
            }
            // Example: the area 00 01 00 0D 04 C0 A8 01 0A gives one entry, 0x000D -> C0 A8 01 0A,
            // and moves start from 2 to 9. A repeated id replaces the earlier entry.
            start+=(content.length+3);
            map.put(id, content);
        }
        return map;
    }

    /**
     * Fills the last five bytes of cmd in place and returns the same array, so callers must have
     * reserved them. The checksum goes in before CRC16.getCRC is called with cmd.length - 3, the
     * number of bytes ahead of the CRC field.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        byte[] checksum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = checksum[0];
        cmd[cmd.length - 4] = checksum[1];

        short checkCode = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(checkCode);
        cmd[cmd.length - 2] = CRC16.getlo(checkCode);

        // 0x16 replaces the end-byte placeholder.
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }



    //校验和密钥表，共32项，按校验和取模索引
    static int[] EncryKey = {
            0x0000, 0x0000, 0x0000, 0x0000,
            0x0000, 0x0000, 0x0000, 0x0000,
            0x0000, 0x0000, 0x0000, 0x0000,
            0x0000, 0x0000, 0x0000, 0x0000,
            0x0000, 0x0000, 0x0000, 0x0000,
            0x0000, 0x0000, 0x0000, 0x0000,
            0x0000, 0x0000, 0x0000, 0x0000,
            0x0000, 0x0000, 0x0000, 0x0000
    };


    /**
     * Sums every byte except the five trailer slots as unsigned values (0xFF adds 255). The sum is
     * XORed with a fixed constant, and the result modulo 32 picks an EncryKey entry. The sum is
     * never negative, so the index stays within 0–31. Example: a sum of 300 has low five bits 12
     * and the constant's are 13, so the index is 12 XOR 13 = 1.
     */
    private static int getdwsum(byte[] bytes) {
        long dwSum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int b = bytes[i];
            dwSum += b >= 0 ? b : 256 + b;
        }
        dwSum ^= 0x78EAFB8D;
        int index = (int) (dwSum % 32);
        return EncryKey[index];
    }


    /**
     * 获取DeviceParams
     */
    public static byte[] callDeviceParam(){
        // Requests exactly the 28 ids that getDeviceParam reads. An id read there but missing from
        // the reply throws where it is wrapped in requireNonNull.
        List<Short> list = new ArrayList<>();
        list.add((short) 0x12DF);//设备地址SRV_DEV_ADDR
        list.add((short) 0x000D);//静态IP STC_IP_ADDR
        list.add((short) 0x000E);//子网掩码STC_NET_MASK
        list.add((short) 0x000F);//网关地址STC_GATEWAY_ADDR
        list.add((short) 0x0010);//DHCP开启标志 CFG_DHCP_MODE
        list.add((short) 0x0013);//传感器上送间隔 CFG_UP_DATA_PERIOD
        list.add((short) 0x0039);//设备命名CFG_USER_DEV_NAME
        list.add((short) 0x0014);//上位机URL CFG_URL_SERVER
        list.add((short) 0x0015);//上位机端口CFG_PORT_SERVER
        list.add((short) 0x15E6);//wifi连接密码 CFG_WIFI_SERVER_KEY
        list.add((short) 0x0D76);//设备版本
        list.add((short) 0x138E);//设备当前时间
        list.add((short) 0x002C);//存储数据上送动作选择STOR_DATA_UP_CTL
        list.add((short) 0x0026);//普通记录间隔 CFG_NORM_REC_PERIOD
        list.add((short) 0x0027);//报警记录间隔 CFG_ALRM_REC_PERIOD
        list.add((short) 0x0028);//存储数据类型 SYS_STORE_TYPE
        list.add((short) 0x0118);//报警开关 CFG_ALARM_EN
        list.add((short) 0x00F8);//温度上限值 WTH_TEMP_MAX
        list.add((short) 0x00F9);//温度下限值 WTH_TEMP_MIN
        list.add((short) 0x00FC);//温度校准值 WTH_TEMP_CAL
        list.add((short) 0x0103);//湿度上限值 WTH_HUMI_MAX
        list.add((short) 0x0104);//湿度下限值 WTH_HUMI_MIN
        list.add((short) 0x0107);//湿度校准值 WTH_HUMI_CAL
        list.add((short) 0x1717);//wifi 账号 CFG_WIFI_SERVER_ACCOUNT
        list.add((short) 0x1718);//wifi密码 CFG_WIFI_SERVER_PASS
        list.add((short) 0x1719);//MAC地址 CFG_MAC_ADDR
        list.add((short) 0x15E7);//固件更新URL
        list.add((short) 0x06A7);//固件版本
        return neatenIDsCall(list);
    }

    /**
     * Absent entries are not tolerated: ids passed through Objects.requireNonNull throw
     * NullPointerException, and indexing [0] on an empty entry throws
     * ArrayIndexOutOfBoundsException.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        //	设备地址SRV_DEV_ADDR
        deviceConfigSetBean.setAddress(CodeUtils.getHexString(dataMap.get((short) 0x12DF)));
        //	DHCP开启标志 CFG_DHCP_MODE
        deviceConfigSetBean.setIpFrom(Objects.requireNonNull(dataMap.get((short) 0x0010))[0]);
        //	静态IP STC_IP_ADDR
        StringBuilder staticIP = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 0x000D)).length; i++) {
            short a = (short) (Objects.requireNonNull(dataMap.get((short) 0x000D))[i] & 0XFF);
            staticIP.append(a).append(".");
        }
        if (staticIP.toString().endsWith(".")){
            staticIP = new StringBuilder(staticIP.substring(0, staticIP.length() - 1));
        }
        deviceConfigSetBean.setStaticIP(staticIP.toString());
        //	子网掩码STC_NET_MASK
        StringBuilder subnetMask = new StringBuilder();
        // This uses the same unsigned dotted conversion as the static IP.
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 0x000E)).length; i++) {
            short a = (short) (Objects.requireNonNull(dataMap.get((short) 0x000E))[i] & 0XFF);
            subnetMask.append(a).append(".");
        }
        if (subnetMask.toString().endsWith(".")){
            subnetMask = new StringBuilder(subnetMask.substring(0, subnetMask.length() - 1));
        }
        deviceConfigSetBean.setSubnetMask(subnetMask.toString());
        //	网关地址STC_GATEWAY_ADDR
        StringBuilder gatewayAddress = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 0x000F)).length; i++) {
            short a = (short) (Objects.requireNonNull(dataMap.get((short) 0x000F))[i] & 0XFF);
            gatewayAddress.append(a).append(".");
        }
        if (gatewayAddress.toString().endsWith(".")){
            gatewayAddress = new StringBuilder(gatewayAddress.substring(0, gatewayAddress.length() - 1));
        }
        deviceConfigSetBean.setGatewayAddress(gatewayAddress.toString());
        //	传感器上送间隔 CFG_UP_DATA_PERIOD
        deviceConfigSetBean.setDataUploadInterval(CodeUtils.getShortBigU(dataMap.get((short) 0x0013), 0));
        // An encoding failure is only printed, and it skips the remaining string setters in this
        // block.
        try {
            //	上位机URL CFG_URL_SERVER
            deviceConfigSetBean.setUrl(new String(dataMap.get((short) 0x0014), "GBK"));
            //	设备命名CFG_USER_DEV_NAME
            deviceConfigSetBean.setDeviceName(new String(dataMap.get((short) 0x0039), "GBK"));
            //	固件更新URL
            deviceConfigSetBean.setModuleUpgradeUrl(new String(dataMap.get((short) 0x15E7), "GBK"));
            //	固件版本
            deviceConfigSetBean.setFirmwareVersion( new String(dataMap.get((short) 0x06A7), "GBK"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //	上位机端口CFG_PORT_SERVER
        deviceConfigSetBean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0015)), 0));
        //	wifi连接密码CFG_WIFI_SERVER_KEY

        deviceConfigSetBean.setPassword(new String(dataMap.get((short) 0x15E6), StandardCharsets.US_ASCII));

        //	设备版本
        int major = Objects.requireNonNull(dataMap.get((short) 0x0D76))[0];
        int minor = Objects.requireNonNull(dataMap.get((short) 0x0D76))[1];
        // Both bytes print in hex, not decimal, so 0x02 and 0x10 give "V2.10".
        String version = Integer.toHexString(major) + "." + Integer.toHexString(minor);
        deviceConfigSetBean.setVersion("V"+version);
        //设备当前时间

        long mm = DateUtil.getTimeZoneRawOffset()/1000;
        // The device's unsigned four-byte seconds are reduced by DateUtil.getTimeZoneRawOffset()
        // divided by 1000, then scaled to milliseconds. Example: 1000000 with an offset of 28800
        // gives 971200 seconds, or 971200000 ms.
        long dateLong =CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 0x138E)),0);
        dateLong-=mm;

        long milliSecond = dateLong*1000;
        deviceConfigSetBean.setDeviceTime(milliSecond);
        //	存储数据上送动作选择STOR_DATA_UP_CTL
        deviceConfigSetBean.setStoreDataUploadAction(Objects.requireNonNull(dataMap.get((short) 0x002C))[0]);
        //	普通记录间隔 CFG_NORM_REC_PERIOD
        deviceConfigSetBean.setNormalRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0026)), 0));
        //	报警记录间隔 CFG_ALRM_REC_PERIOD
        deviceConfigSetBean.setAlarmRecordInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0027)), 0));
        //	存储数据类型 SYS_STORE_TYPE
        deviceConfigSetBean.setDataStoreType(Objects.requireNonNull(dataMap.get((short) 0x0028))[0]);
        //	报警开关 CFG_ALARM_EN
        deviceConfigSetBean.setAlarmEnable(Objects.requireNonNull(dataMap.get((short) 0x0118))[0]);

        // As above, a failure here skips the later WiFi and MAC setters in this try.
        try {
            //	wifi 账号 CFG_WIFI_SERVER_ACCOUNT
            deviceConfigSetBean.setWifiAccount(new String(dataMap.get((short) 0x1717), "GBK"));
            //	wifi密码 CFG_WIFI_SERVER_PASS
            deviceConfigSetBean.setWifiPassword(new String(dataMap.get((short) 0x1718), "GBK"));
            //	MAC地址 CFG_MAC_ADDR
        deviceConfigSetBean.setMacAddress(new String(dataMap.get((short) 0x1719), "GBK"));

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //	温度上限值 WTH_TEMP_MAX
        deviceConfigSetBean.setTempMax(CodeUtils.getFloatBig(dataMap.get((short) 0x00F8),0));
        //	温度下限值 WTH_TEMP_MIN
        deviceConfigSetBean.setTempMin(CodeUtils.getFloatBig(dataMap.get((short)0x00F9),0));
        //	温度校准值 WTH_TEMP_CAL
        deviceConfigSetBean.setTempCalibration(CodeUtils.getFloatBig(dataMap.get((short) 0x00FC),0));
        //	湿度上限值 WTH_HUMI_MAX
        deviceConfigSetBean.setHumMax(CodeUtils.getFloatBig(dataMap.get((short) 0x0103),0));
        //	湿度下限值 WTH_HUMI_MIN
        deviceConfigSetBean.setHumMin(CodeUtils.getFloatBig(dataMap.get((short) 0x0104),0));
        //	湿度校准值 WTH_HUMI_CAL
        deviceConfigSetBean.setHumCalibration(CodeUtils.getFloatBig(dataMap.get((short) 0x0107),0));

           return deviceConfigSetBean;
    }
}
