/*
 * Builds the framed byte commands sent to the device over Bluetooth and parses its replies.
 * callRealTimeData and callDeviceParam list parameter ids and pass them to neatenIDsCall.
 * setParams encodes id/value entries through getBytes. Both builders end in getCmdByteArray, which
 * fills the five-byte trailer. getDataMap splits a reply into an id-to-bytes map, and
 * getRealTimeData or getDeviceParam turn that map into a bean by reading the same ids the matching
 * request asked for. EncryKey is the only shared state, and only getdwsum reads it.
 */
package com.dornera.wenzhen;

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

public class BlueToothCodeUtil {
    /**
     * 加密系数
     */
    static int[] EncryKey = { 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000,
            0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000,
            0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000,
            0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000, 0x0000,
            0x0000, 0x0000, };

    /**
     * 获取实时数据命令
     * @return
     */
    public static byte[] callRealTimeData() {
        // The nine ids here are exactly the keys getRealTimeData reads, so adding or removing one
        // means changing both methods.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 0x0D85);
        ids.add((short) 0x0110);
        ids.add((short) 0x0129);
        ids.add((short) 0x0142);
        ids.add((short) 0x1583);
        ids.add((short) 0x138E);
        ids.add((short) 0x0D76);
        ids.add((short) 0x0D7D);
        ids.add((short) 0x00FB);
        // With nine ids the frame is 36 bytes: 13 header bytes, 18 id bytes and the 5-byte
        // trailer, and its length field holds 26.
        return neatenIDsCall(ids);
    }

    /**
     * 获取实时数据
     * @param dataMap
     * @return
     */
    public static WenZhenRealTimeDataBean getRealTimeData(Map<Short, byte[]> dataMap) {
        WenZhenRealTimeDataBean wenZhenRealTimeDataBean = new WenZhenRealTimeDataBean();
        // This is a signed big-endian 16-bit value at offset 0 divided by ten, so bytes 0xFF 0x9C
        // (-100) give -10.0.
        wenZhenRealTimeDataBean.setTempValue(CodeUtils.getShortBig(dataMap.get((short) 0x0D85), 0) / 10.0f);
        // Velocities are read unsigned, so the same bytes 0xFF 0x9C give 6543.6 rather than a
        // negative value.
        wenZhenRealTimeDataBean.setxVelocity(CodeUtils.getShortBigU(dataMap.get((short) 0x0110), 0) / 10.0f);
        wenZhenRealTimeDataBean.setyVelocity(CodeUtils.getShortBigU(dataMap.get((short) 0x0129), 0) / 10.0f);
        wenZhenRealTimeDataBean.setzVelocity(CodeUtils.getShortBigU(dataMap.get((short) 0x0142), 0) / 10.0f);
        // Only the first byte is used and it stays a signed Java byte, so a raw 0xC8 is passed as
        // -56.
        wenZhenRealTimeDataBean.setBatteryLevel(dataMap.get((short) 0x1583)[0]);
        wenZhenRealTimeDataBean.setTempDemarcate(CodeUtils.getShortBig(dataMap.get((short) 0x0D7D), 0));
        // The float is rounded from its Float.toString form, so 1.235f becomes "1.235" and then
        // 1.24 under HALF_UP. requireNonNull makes a missing entry throw NullPointerException.
        wenZhenRealTimeDataBean.setTempCoefficientA(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x00FB)), 0))).setScale(2, RoundingMode.HALF_UP).floatValue());
        Short key = 0x0D76;
        // Both bytes are read unsigned and joined with a dot, so 0x01 0x0A gives "V1.10", not
        // "V1.1". A missing entry throws NullPointerException.
        String value = (Objects.requireNonNull(dataMap.get(key))[0] & 0xFF) + "." + (Objects.requireNonNull(dataMap.get(key))[1] & 0xFF);
        wenZhenRealTimeDataBean.setVersion("V" + value);
        // The unsigned counter has getTimeZoneRawOffset()/1000 subtracted and is then multiplied
        // by 1000. A counter of 7200 with an offset of 3600000 gives (7200 - 3600) * 1000 =
        // 3600000.
        wenZhenRealTimeDataBean.setDeviceData((CodeUtils.getIntBigU(dataMap.get((short) 0x138E), 0) - DateUtil.getTimeZoneRawOffset() / 1000L) * 1000L);
        return wenZhenRealTimeDataBean;
    }

    /**
     * 获取设备参数
     * @return
     */
    public static byte[] callDeviceParam() {
        // These fourteen ids match the keys getDeviceParam reads, so the two lists must change
        // together.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 0x00FD); //蓝牙名称
        ids.add((short) 0x12DF); //AP主机地址
        ids.add((short) 0x15F4); //设备ID号
        ids.add((short) 0x15EA); //数据上传频率
        ids.add((short) 0x15EB); //平均计算频率
        ids.add((short) 0x0029); //默认上传时间
        ids.add((short) 0x00FC); //4	温度修正系数B
        ids.add((short) 0x0114); //8	VX速度系数A
        ids.add((short) 0x0115); //8	VX速度系数B
        ids.add((short) 0x012D); //8	VY速度系数A
        ids.add((short) 0x012E); //8	VY速度系数B
        ids.add((short) 0x0146); //8	VZ速度系数A
        ids.add((short) 0x0147); //8	VZ速度系数B
        ids.add((short) 0x15E6); //16	设备连接密码
        return neatenIDsCall(ids);
    }

    /**
     * 获取设备参数
     * @param dataMap
     * @return
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        // The name is decoded as UTF-8 and the password as US-ASCII, while getBytes encodes STRING
        // values as GBK, so the charset depends on the field.
        deviceConfigSetBean.setDeviceBleName(new String(dataMap.get((short) 0x00FD), StandardCharsets.UTF_8));
        // The host address is kept as the hex text of its raw bytes.
        deviceConfigSetBean.setHostAddress(CodeUtils.getHexString(dataMap.get((short) 0x12DF)));
        deviceConfigSetBean.setDeviceID(CodeUtils.getShortBigU(dataMap.get((short) 0x15F4), 0));
        // Both frequencies are read as unsigned 32-bit values into long fields of the bean.
        deviceConfigSetBean.setEmissionFrequency(CodeUtils.getIntBigU(dataMap.get((short) 0x15EA), 0));
        deviceConfigSetBean.setReceivedFrequency(CodeUtils.getIntBigU(dataMap.get((short) 0x15EB), 0));
        deviceConfigSetBean.setDefaultUploadTime(CodeUtils.getShortBigU(dataMap.get((short) 0x0029), 0));
        deviceConfigSetBean.setPassword(new String(dataMap.get((short) 0x15E6), StandardCharsets.US_ASCII));
        // Only coefficient B is rounded to two decimals, as coefficient A is in getRealTimeData.
        // The six velocity coefficients are stored as read.
        deviceConfigSetBean.setTempCoefficientB(new BigDecimal(Float.toString(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x00FC)), 0))).setScale(2, RoundingMode.HALF_UP).floatValue());
        deviceConfigSetBean.setXvCoefficientA(CodeUtils.getFloatBig(dataMap.get((short) 0x0114), 0));
        deviceConfigSetBean.setXvCoefficientB(CodeUtils.getFloatBig(dataMap.get((short) 0x0115), 0));
        deviceConfigSetBean.setYvCoefficientA(CodeUtils.getFloatBig(dataMap.get((short) 0x012D), 0));
        deviceConfigSetBean.setYvCoefficientB(CodeUtils.getFloatBig(dataMap.get((short) 0x012E), 0));
        deviceConfigSetBean.setZvCoefficientA(CodeUtils.getFloatBig(dataMap.get((short) 0x0146), 0));
        deviceConfigSetBean.setZvCoefficientB(CodeUtils.getFloatBig(dataMap.get((short) 0x0147), 0));
        return deviceConfigSetBean;
    }

    /**
     * 设置参数
     * @param list
     * @return
     */
    public static byte[] setParams(List<OneparanBean> list){
        // The header layout matches neatenIDsCall except that the function byte is 0x06 instead of
        // 0x05. The zeros at offsets 3-4 are placeholders until the body length is known.
        List<Byte> cmd = new ArrayList<>();
        cmd.add((byte)0xaa);
        cmd.add((byte)0x01);
        cmd.add((byte)0);
        cmd.add((byte)0);
        cmd.add((byte)0);
        cmd.add((byte)0);
        cmd.add((byte)0);
        cmd.add((byte)0);
        cmd.add((byte)0);
        cmd.add((byte)0x30);
        cmd.add((byte)0x06);
        // The entry count is list.size() narrowed to a short, written big-endian at offsets 11-12.
        byte[] lenb =  CodeUtils.getBytesBig((short)(list.size()));
        cmd.add(lenb[0]);
        cmd.add(lenb[1]);
        for (int m = 0; m < list.size(); m++) {
            byte[] buff = getBytes(list.get(m));
            if (buff != null) {
                for (byte b:buff){
                    cmd.add(b);
                }
            }
        }
        // This is computed before the trailer is appended, so the length covers offset 5 through
        // the last entry: 8 header bytes plus the entries. One INT16S entry (2 id + 1 length + 2
        // value bytes) gives 13.
        lenb =  CodeUtils.getBytesBig((short)(cmd.size() - 5));
        cmd.set(3, lenb[0]);
        cmd.set(4, lenb[1]);
        // These are five placeholders that getCmdByteArray overwrites with the checksum, the CRC
        // and the 0x16 end byte.
        cmd.add((byte)0);
        cmd.add((byte)0);
        cmd.add((byte)0);
        cmd.add((byte)0);
        cmd.add((byte)0);
        byte[] cmds = new byte[cmd.size()];
        for (int i = 0; i < cmd.size(); i++) {
            cmds[i] = cmd.get(i);
        }
        return getCmdByteArray(cmds);
    }

    /**
     * 单个id
     * @param bean
     * @return
     */
    public static  byte[] getBytes(OneparanBean bean){
        // Each entry is a two-byte id, a one-byte length, then the value. A number that fails to
        // parse throws IllegalArgumentException. An unknown type emits only the id, with no length
        // byte. A null entry returns null.
        if (bean != null) {
            List<Byte> sbuf = new ArrayList<>();
            byte[] idb = CodeUtils.getBytesBig(bean.id);
            sbuf.add(idb[0]);
            sbuf.add(idb[1]);
            String datatype = bean.dataType.trim();
            // The value is parsed as a short and narrowed to one byte, so "200" sends 0xC8 and
            // "300" sends 0x2C. Only text outside the short range throws.
            if (datatype.equalsIgnoreCase("INT8U") || datatype.equalsIgnoreCase("INT8S")) {
                short newini = 0;
                try {
                    newini =  Short.parseShort(bean.value);
                }  catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                sbuf.add((byte)(1));
                sbuf.add((byte)newini);
            }
            else if (datatype.equalsIgnoreCase("INT16S")) {
                short newini = 0;
                try {
                    newini =  Short.parseShort(bean.value);
                }  catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] v = CodeUtils.getBytesBig(newini);
                sbuf.add((byte)(v.length));
                for (byte b:v){
                    sbuf.add( b);
                }
            }
            else if (datatype.equalsIgnoreCase("INT16U")) {
                // The value is parsed as an int, so "40000" is accepted here although INT16S
                // rejects it.
                int newini = 0;
                try {
                    newini = Integer.parseInt(bean.value);
                }  catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] v = CodeUtils.getBytesBigShortU(newini);
                sbuf.add((byte)(v.length));
                for (byte b:v){
                    sbuf.add( b);
                }
            }
            else if (datatype.equalsIgnoreCase("INT16VERSION")) {
                // This type carries length 0 and no value bytes, and bean.value is ignored.
                sbuf.add((byte)(0));
            }
            else if (datatype.equalsIgnoreCase("INT32S")) {
                int newini = 0;
                try {
                    newini = Integer.parseInt(bean.value);
                }  catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] v = CodeUtils.getBytesBig(newini);
                sbuf.add((byte)(v.length));
                for (byte b:v){
                    sbuf.add( b);
                }
            }
            else if (datatype.equalsIgnoreCase("INT32U")) {
                // The value is parsed as a long, so text above Integer.MAX_VALUE such as
                // "4000000000" is accepted.
                long newini = 0;
                try {
                    newini = Long.parseLong(bean.value);
                }  catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] v = CodeUtils.getBytesIntBigU(newini);
                sbuf.add((byte)(v.length));
                for (byte b:v){
                    sbuf.add( b);
                }
            }
            else if (datatype.equalsIgnoreCase("FLOAT")) {
                float newini = 0;
                try {
                    newini = Float.parseFloat(bean.value);
                }  catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] v = CodeUtils.getBytesBig(newini);
                sbuf.add((byte)(v.length));
                for (byte b:v){
                    sbuf.add( b);
                }
            }
            else if (datatype.equalsIgnoreCase("CHAR")) {
                String newini = bean.value;
                // Only the first character is sent. An empty value is sent with length 0.
                if (TextUtils.isEmpty(newini)) {
                    sbuf.add((byte)(0));
                } else {
                    byte v =  CodeUtils.getByte(newini.charAt(0));
                    sbuf.add((byte)(1));
                    sbuf.add(v);
                }
            }
            else if (datatype.equalsIgnoreCase("STRING")) {
                try {
                    // The length byte keeps only the low 8 bits of the GBK byte count, so a
                    // 256-byte string is sent with length 0.
                    byte[] v =  bean.value.getBytes("GBK");
                    sbuf.add((byte)(v.length));
                    for (byte b:v){
                        sbuf.add( b);
                    }
                } catch (UnsupportedEncodingException e) {
                    // If GBK is unavailable, the entry holds just its two id bytes.
                    e.printStackTrace();
                }
            }
            else if (datatype.equalsIgnoreCase("PASSWORD")) {
                byte[] v = bean.value.getBytes(StandardCharsets.US_ASCII);
                sbuf.add((byte)(v.length));
                for (byte b:v){
                    sbuf.add( b);
                }
            }
            else if (datatype.equalsIgnoreCase("HEXSTRING") || datatype.equalsIgnoreCase("BCD")) {
                byte[] v = CodeUtils.getBytes(bean.value);
                sbuf.add((byte)(v.length));
                for (byte b:v){
                    sbuf.add( b);
                }
            }
            else if (datatype.equalsIgnoreCase("IP")) {
                String ipstr = bean.value.trim();
                String[] ips = TextUtils.isEmpty(ipstr) ? new String[0] : ipstr.split("\\.");
                sbuf.add((byte)(ips.length));
                for (String s : ips) {
                    // A part that fails to parse is sent as 0 instead of rejecting the entry. A
                    // part above 255 keeps only its low byte.
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(s);
                    } catch (Exception e) {
                    }
                    sbuf.add((byte) ipPart);
                }
            }
            byte[] v =  new byte[sbuf.size()];
            for (int w = 0; w < sbuf.size(); w++) {
                // The array starts zeroed, so += copies each byte unchanged.
                v[w] += sbuf.get(w);
            }
            return v;
        }
        return null;
    }

    /**
     * 组ids命令
     * @param ids
     * @return
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> cmd = new ArrayList<>();
        //id个数
        short idsize = (short) ids.size();
        cmd.add((byte) 0xaa);
        cmd.add((byte) 0x01);
        cmd.add((byte) 0);
        // The length counts from offset 5 to the last id: four zero bytes, the two function bytes,
        // the 2-byte count and two bytes per id. That gives idsize * 2 + 8, so three ids give 14.
        byte[] lenb = CodeUtils.getBytesBig((short) (idsize * 2 + 6 + 2));
        cmd.add(lenb[0]);
        cmd.add(lenb[1]);
        cmd.add((byte) 0);
        cmd.add((byte) 0);
        cmd.add((byte) 0);
        cmd.add((byte) 0);
        //功能类型
        cmd.add((byte) 0x30);
        //点名读数据
        cmd.add((byte) 0x05);
        // The id count goes big-endian at offsets 11-12, and the ids follow in list order, two
        // bytes each.
        byte[] idsizeb = CodeUtils.getBytesBig(idsize);
        cmd.add(idsizeb[0]);
        cmd.add(idsizeb[1]);
        for (Short id : ids) {
            byte[] idb = CodeUtils.getBytesBig(id.shortValue());
            cmd.add(idb[0]);
            cmd.add(idb[1]);
        }
        // These are trailer placeholders filled by getCmdByteArray.
        cmd.add((byte) 0);
        cmd.add((byte) 0);
        cmd.add((byte) 0);
        cmd.add((byte) 0);
        cmd.add((byte) 0);
        byte[] cmds = new byte[cmd.size()];
        for (int i = 0; i < cmd.size(); i++) {
            cmds[i] = cmd.get(i);
        }
        return getCmdByteArray(cmds);
    }

    /**
     * 获取命令集
     * @param cmd
     * @return
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // 加密校验
        byte[] dwsum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        // The checksum fills the first two trailer bytes. getdwsum skips the last five bytes, so
        // their placeholder contents do not change it.
        cmd[cmd.length - 5] = dwsum[0];
        cmd[cmd.length - 4] = dwsum[1];

        // CRC校验
        short crc = CRC16.getCRC(cmd, (cmd.length - 3));
        // The CRC covers every byte before its own two, including the checksum just written, so
        // the checksum must be set first. The high byte precedes the low byte.
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        cmd[cmd.length - 1] = 0x16;

        // The same array it was given is returned, now modified in place.
        return cmd;
    }

    /**
     * 加密得到的数组
     * @param bytes
     * @return
     */
    private static int getdwsum(byte[] bytes) {
        // All bytes except the last five are summed as unsigned values, so 0xFF adds 255, not -1.
        long sum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int a = bytes[i];
            if (a < 0) {
                a += 256;
            }
            sum += a;
        }
        // Only the low five bits survive the modulo, so the index equals (sum mod 32) XOR 13. A
        // sum of 200 gives 8 XOR 13 = 5. The index always falls in 0..31, matching the 32 entries
        // of EncryKey.
        sum ^= 0x78EAFB8D;
        sum %= 32;
        return EncryKey[(int) sum];
    }

    /**
     * 分解数据流
     * 注意：必须解密才能正常分解数据流
     *
     * @param bytes
     * @return
     */
    public static Map<Short, byte[]> getDataMap(byte[] bytes) {
        // The result is an empty map, never null, when the frame is too short or its length field
        // is out of range.
        Map<Short, byte[]> data = new HashMap<>();
        data.clear();
        // Thirteen bytes precede the payload, so a shorter array has nothing to parse.
        if (bytes == null || bytes.length < 6 + 7) {
            return data;
        }
        // The unsigned length at offsets 5-6, minus 6, is the payload size. A field of 30 yields
        // 24 bytes, which needs a frame of at least 37 bytes.
        int len = CodeUtils.getShortBigU(bytes, 5) - 6;
        // At least 2 payload bytes are needed for the entry count, and the payload must fit inside
        // the array.
        if (len < 2 || len > bytes.length - (6 + 7)) {
            return data;
        }
        byte[] data1 = new byte[len];
        System.arraycopy(bytes, 6 + 7, data1, 0, data1.length);
        // The count is signed, so a value of 0x8000 or more is negative and no entries are read.
        short dataNum = CodeUtils.getShortBig(data1, 0);
        int index = 2;
        for (int i = 0; i < dataNum; i++) {
            // Each entry needs two id bytes and a length byte. A short tail ends parsing and keeps
            // the entries already read.
            if (index + 3 > data1.length) {
                break;
            }
            byte item1 = (byte) (data1[index] & 0xFF);
            index += 1;
            byte item2 = (byte) (data1[index] & 0xFF);
            short id = CodeUtils.getShortBig(new byte[] { item1, item2 }, 0);
            index += 1;
            // The length is an unsigned byte, 0 to 255, and 0 stores an empty array.
            short idSize = (short) (data1[index] & 0xFF);
            index += 1;
            // A value longer than the remaining payload ends parsing without storing that entry.
            if (idSize > data1.length - index) {
                break;
            }

            byte[] value = new byte[idSize];
            System.arraycopy(data1, index, value, 0, idSize);

            for (int j = 0; j < value.length; j++) {
                value[j] = (byte) (value[j] & 0xFF);
            }

            index += value.length;
            // A repeated id overwrites the earlier value.
            data.put(id, value);
        }

        return data;
    }
}
