/*
 * Builds outgoing command frames for a device link and parses its replies. Every outgoing frame
 * starts 0xAA 0x01 0x00, a two-byte big-endian length, four zero bytes, function code 0x30 and a
 * subcommand. It ends with five bytes that getCmdByteArray fills with a table-based checksum, a
 * CRC16 and the end byte 0x16, so each builder must reserve those five bytes before calling it.
 * Query frames come from neatenIDsCall (callDeviceParam uses it), writes come from setParams
 * through getBytes, and raw payloads come from unvarnishedTransmissionAction. Replies either go
 * through getDataMap into an ID-to-bytes map that getDeviceParam reads, or through
 * readRealTimeData into typed values.
 */
package com.dornera.stewardsoil;

import android.text.TextUtils;
import android.util.Log;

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

public class BlueToothCodeUtil {

    public static byte[] callRealTimeData() {

        // Eighteen bytes with no payload: the length 0x0006 counts the six bytes from index 5
        // (four zeros, 0x30, 0x09) up to the trailer.
        byte[] temp = new byte[]{
                //起始符
                (byte) 0xAA,
                //通讯类型
                0x01,
                0x00,
                //数据长度
                0x00, 0x06,
                0x00, 0x00, 0x00, 0x00,
                //功能码
                0x30,
                //子命令码(获取全部数据)
                0x09,
                //校验字段、CRC、结束符(由getCmdByteArray填写)
                0x00, 0x00, 0x00, 0x00, 0x00
        };
        return getCmdByteArray(temp);
    }

    /**
     * 实时数据解析（通用）
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {

        RealTimeValue realTimeValue;
        List<RealTimeValue> values = new ArrayList<>();
        values.clear();
        // Only a reply that is longer than 15 bytes, starts with 0x55 and carries 0x09 at index 12
        // is parsed; anything else gives an empty list. The entry count is the single unsigned
        // byte at index 15, and entries begin at index 16.
        if (data.length > 15 && data[0] == 0x55 && data[12] == 0x09) {
            //变量个数
            short len = (short) (data[15] & 0xff);
            //1,2-数据ID
            byte[] ID = new byte[2];
            //3-数据长度
            byte[] NLEN = new byte[1];
            //4-数据内容
            byte[] datas = null;
            //当前点
            int index = 16;
            for (int i = 0; i < len; i++) {
                // Stops when fewer than three bytes remain for an ID and length, keeping the
                // values already parsed.
                if (index + 3 > data.length) {
                    break;
                }
                ID[0] = (byte) (data[index] & 0xff);
                ID[1] = (byte) (data[index + 1] & 0xff);

                NLEN[0] = (byte) (data[index + 2] & 0xff);

                short iclen = 0;
                iclen = (short) NLEN[0];
                //取无符号长度
                iclen = (short) (iclen & 0x00ff);
                // Each content block needs at least two bytes, because byte 1 holds the data type
                // and type 10 also reads byte 0; a shorter block or one running past the end of
                // data ends parsing.
                if (iclen < 2 || index + 3 + iclen > data.length) {
                    break;
                }
                datas = new byte[iclen];

                System.arraycopy(data, index + 3, datas, 0, iclen);
                for (int j = 0; j < iclen; j++) {
                    datas[j] &= 0xff;
                }
                // Moves past the ID, the length byte and the content, e.g. a 6-byte block moves
                // index from 16 to 25.
                index += iclen + 3;
                // The type is the signed byte at position 1 of the block; the value itself starts
                // at position 2.
                short datatype = datas[1];
                if (CodeUtils.getShortBig(ID, 0) == 15000) {
                    Log.i("datatype", "--->" + datatype);
                }
                String value = null;
                try {
                    // For type codes not handled here, and for type 8 or 11 with an unlisted
                    // sub-value, value stays null, but the entry is still added to the list.
                    switch (datatype) {
                        case 0:
                            value = datas[2] + "";
                            break;
                        case 1:
                            // Reads the byte as unsigned: -56 (0xC8) becomes 200.
                            if (datas[2] < 0) {
                                value = (datas[2] + 256) + "";
                            } else {
                                value = datas[2] + "";
                            }
                            break;
                        case 2:
                            value = CodeUtils.getShortBig(datas, 2) + "";
                            break;
                        case 3:
                            value = CodeUtils.getShortBigU(datas, 2) + "";
                            break;
                        case 4:
                            value = CodeUtils.getIntBig(datas, 2) + "";
                            break;
                        case 5:
                            value = CodeUtils.getIntBigU(datas, 2) + "";
                            break;
                        case 6:
                            value = CodeUtils.getFloatBig(datas, 2) + "";
                            break;
                        case 7:
                            value = CodeUtils.getDoubleBig(datas, 2) + "";
                            break;
                        case 8:
                            // Only the values 0, 1 and 2 produce text; any other byte leaves value
                            // null.
                            if (datas[2] == 0) {
                                value = "0";
                            } else if (datas[2] == 1) {
                                value = "1";
                            } else if (datas[2] == 2) {
                                value = "2";
                            }
                            break;
                        case 9:
                            // Two signed big-endian shorts joined with ';', e.g. bytes 00 FD 02 8B
                            // give "253;651".
                            value = CodeUtils.getShortBig(datas, 2) + ";" + CodeUtils.getShortBig(datas, 4);
                            break;
                        case 10:
                            // How many trailing bytes are dropped from the text depends on content
                            // byte 0: 3 drops 13, 2 drops 9, 1 drops 4, and anything else drops
                            // none. For example, iclen 20 with byte 0 equal to 2 keeps 20 - 2 - 9
                            // = 9 GBK bytes; a negative result is clamped to an empty string.
                            int len_1 = 0;
                            if (datas[0] == 3) {
                                len_1 = 13;
                            } else if (datas[0] == 2) {
                                len_1 = 9;
                            } else if (datas[0] == 1) {
                                len_1 = 4;
                            } else {
                                len_1 = 0;
                            }
                            byte[] src_1 = new byte[Math.max(iclen - 2 - len_1, 0)];
                            System.arraycopy(datas, 2, src_1, 0, src_1.length);
                            value = new String(src_1, "GBK");
                            break;
                        case 11:
                            // Position 10 selects the coordinate encoding: 0 and 3 read two
                            // big-endian floats at offsets 2 and 6, while 1 and 2 read two ints
                            // there; any other value leaves value null.
                            short gpsType = datas[10];
                            if (gpsType == 0) {
                                value = "经度：" + CodeUtils.getFloatBig(datas, 2) + "\n纬度：" + CodeUtils.getFloatBig(datas, 6);
                            } else if (gpsType == 1 || gpsType == 2) {
                                value = "经度：" + CodeUtils.getIntBig(datas, 2) + "\n纬度：" + CodeUtils.getIntBig(datas, 6);
                            } else if (gpsType == 3) {
                                value = "经度：" + CodeUtils.getFloatBig(datas, 2) + "\n纬度：" + CodeUtils.getFloatBig(datas, 6);
                            }
                            break;
                        default:
                            break;
                    }
                    // The ID is kept as a signed big-endian short, so IDs above 32767 come out
                    // negative.
                    realTimeValue = new RealTimeValue(CodeUtils.getShortBig(ID, 0), datatype, value);
                    values.add(realTimeValue);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return values;
    }

    //查询设备参数
    public static byte[] callDeviceParam() {

        // Seventeen IDs in request order; at two bytes each, the frame length field is 6 + 34 + 2
        // = 42. getDeviceParam expects the reply map to contain the IDs it reads for the device
        // type reported under ID 28.
        List<Short> ids = new ArrayList<Short>();
        ids.add((short) 4831);ids.add((short) 28);ids.add((short) 3446);ids.add((short) 29);
        ids.add((short) 3473);ids.add((short) 18);ids.add((short) 19);ids.add((short) 20);
        ids.add((short) 21);ids.add((short) 3448); ids.add((short) 3471); ids.add((short) 63);
        ids.add((short) 5011); ids.add((short) 4835); ids.add((short) 45);
        ids.add((short) 3469); ids.add((short) 3468); //Modbus方式
        return neatenIDsCall(ids);
    }

    //处理招测返回的数据
    public static StewardSoilParamsSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        StewardSoilParamsSetBean paramsSetBean = new StewardSoilParamsSetBean();
        // ID 28 must be present, or requireNonNull throws NullPointerException; its first byte
        // selects which group of fields gets filled.
        paramsSetBean.setDeviceType(Objects.requireNonNull(dataMap.get((short) 28))[0]);//设备型号
        paramsSetBean.setDeviceAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));//设备地址
        // Types 0x01, 0x05 and 0x02 read the network group; every other type reads only the two
        // Modbus IDs, so the remaining fields keep the bean's defaults.
        if (paramsSetBean.getDeviceType() == 0x01 || paramsSetBean.getDeviceType() == 0x05 || paramsSetBean.getDeviceType() == 0x02) {
            // Both version bytes print as signed numbers, e.g. {1, 2} gives "V1.2".
            String version = Objects.requireNonNull(dataMap.get((short) 3446))[0] + "." + Objects.requireNonNull(dataMap.get((short) 3446))[1];
            paramsSetBean.setVersion("V" + version);//软件版本(3446)
            paramsSetBean.setSlaveNum(Objects.requireNonNull(dataMap.get((short) 29))[0]);//从机数量
            paramsSetBean.setPollingInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 3473)), 0));//轮训间隔时间(3473)
            paramsSetBean.setBatteryUploadInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 18)), 0));//电池电量上报间隔时间(18)
            paramsSetBean.setPowerSupplyUploadInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 19)), 0));//外部电源上报间隔时间(19)
            try {
                // If ID 20 (or ID 4835 below) is missing, the String constructor throws
                // NullPointerException, which this catch does not handle.
                paramsSetBean.setUrl(new String(dataMap.get((short) 20), "GBK"));//URL
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            paramsSetBean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 21)), 0));//Port
            paramsSetBean.setBaseStationLocation(Objects.requireNonNull(dataMap.get((short) 45))[0]);//基站定位开关(45)
            paramsSetBean.setNetworkConnectionStatus(Objects.requireNonNull(dataMap.get((short) 3448))[0]);//网络连接状态(3448)
            // The signal byte is read as unsigned, e.g. -50 becomes 206; the Modbus address below
            // uses the same conversion.
            paramsSetBean.setSignalStrength((short) ((Objects.requireNonNull(dataMap.get((short) 3471))[0] < 0) ? dataMap.get((short) 3471)[0] + 256 : dataMap.get((short) 3471)[0]));//信号强度(3471)
            paramsSetBean.setPowerTypes(Objects.requireNonNull(dataMap.get((short) 63))[0]);//接电类型(63)
            paramsSetBean.setBatteryLevel(Objects.requireNonNull(dataMap.get((short) 5011))[0]);//电池电量(5011)
            try {
                paramsSetBean.setIccid(new String(dataMap.get((short) 4835), "GBK"));//ICCID
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            paramsSetBean.setModbusAddress((short) ((Objects.requireNonNull(dataMap.get((short) 3469))[0] < 0) ? dataMap.get((short) 3469)[0] + 256 : dataMap.get((short) 3469)[0]));//Modbus模式下的地址
            // The baud rate is a four-byte big-endian int read from offset 0.
            paramsSetBean.setBaudrate(CodeUtils.getIntBig(Objects.requireNonNull(dataMap.get((short) 3468)), 0));//Modbus模式下波特率
        }
        return paramsSetBean;
    }



    //控制设备(透传数据)
    public static byte[] unvarnishedTransmissionAction(byte[] value) {

        // Fourteen header bytes, then the payload, then the five trailer bytes; a 4-byte payload
        // gives a 23-byte frame.
        byte[] temp = new byte[19 + value.length];
        //起始符
        temp[0] = (byte) 0xAA;
        //通讯类型
        temp[1] = 0x01;
        temp[2] = 0x00;
        //数据长度
        byte[] dataLen = CodeUtils.getBytesBig((short) (value.length + 9));
        temp[3] = dataLen[0];
        temp[4] = dataLen[1];
        temp[5] = 0x00;
        temp[6] = 0x00;
        temp[7] = 0x00;
        temp[8] = 0x00;
        //功能码
        temp[9] = 0x30;
        //子命令码(透传数据)
        temp[10] = 0x0A;
        //传参类型（数组）
        byte[] paramsType = CodeUtils.getBytesBig((short) value.length);
        temp[11] = paramsType[0];
        temp[12] = paramsType[1];
        //数据传参
        temp[13] = (byte) value.length;
        System.arraycopy(value, 0, temp, 14, value.length);
        //校验字段、CRC、结束符(由getCmdByteArray填写)
        temp[value.length + 14] = 0x00;
        temp[value.length + 15] = 0x00;
        temp[value.length + 16] = 0x00;
        temp[value.length + 17] = 0x00;
        temp[value.length + 18] = 0x00;
        return getCmdByteArray(temp);
    }


    /**
     * 设置参数
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // The two length bytes at indexes 3 and 4 are placeholders until all entries have been
        // appended.
        List<Byte> bs = new ArrayList<>();
        bs.add((byte) 0xAA);
        bs.add((byte) 0x01);
        bs.add((byte) 0x00);
        bs.add((byte) 0x00);
        bs.add((byte) 0x00);
        bs.add((byte) 0x00);
        bs.add((byte) 0x00);
        bs.add((byte) 0x00);
        bs.add((byte) 0x00);
        bs.add((byte) 0x30);
        bs.add((byte) 0x06);
        // The parameter count is the list size, written before any entry is encoded.
        byte[] len_prams = CodeUtils.getBytesBig((short) list.size());
        bs.add(len_prams[0]);
        bs.add(len_prams[1]);
        for (int i = 0; i < list.size(); i++) {
            // A null bean yields null here and adds no bytes.
            byte[] temp = getBytes(list.get(i));
            if (temp != null) {
                for (byte value : temp) {
                    bs.add(value);
                }
            }
        }
        // The length covers every byte after index 4 up to the trailer; one INT16U parameter gives
        // 13 header bytes plus a 5-byte entry, so 18 - 5 = 13.
        byte[] len_cmd = CodeUtils.getBytesBig((short) (bs.size() - 5));
        bs.set(3, len_cmd[0]);
        bs.set(4, len_cmd[1]);
        // Reserves the five trailer bytes that getCmdByteArray overwrites.
        bs.add((byte) 0x00);
        bs.add((byte) 0x00);
        bs.add((byte) 0x00);
        bs.add((byte) 0x00);
        bs.add((byte) 0x00);
        byte[] res = new byte[bs.size()];
        for (int i = 0; i < bs.size(); i++) {
            res[i] = bs.get(i);
        }
        return getCmdByteArray(res);
    }

    /**
     * Encodes one parameter as its two-byte ID, a one-byte length and the value bytes. A null bean
     * gives null. Numbers that fail to parse throw IllegalArgumentException.
     */
    public static byte[] getBytes(OneparanBean bean) {
        if (bean != null) {
            List<Byte> res = new ArrayList<>();
            byte[] ID = CodeUtils.getBytesBig(bean.id);
            res.add(ID[0]);
            res.add(ID[1]);
            // Type names are trimmed and matched ignoring case; a name that matches no branch
            // yields only the two ID bytes, with no length byte.
            String type = bean.dataType.trim();
            if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {
                short val = 0;
                try {
                    val = Short.parseShort(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                // Both 8-bit types keep only the low byte of the parsed short, so "200" and "-56"
                // both send 0xC8.
                res.add((byte) 0x01);
                res.add((byte) val);
            } else if (type.equalsIgnoreCase("INT16S")) {
                short val = 0;
                try {
                    val = Short.parseShort(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                byte[] tp = CodeUtils.getBytesBig(val);
                res.add((byte) tp.length);
                for (byte b : tp) {
                    res.add(b);
                }
            } else if (type.equalsIgnoreCase("INT16U")) {
                // Parsed as an int so that values from 32768 to 65535 are accepted before being
                // converted to unsigned bytes.
                int val = 0;
                try {
                    val = Integer.parseInt(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                byte[] tp = CodeUtils.getBytesBigShortU(val);
                res.add((byte) tp.length);
                for (byte b : tp) {
                    res.add(b);
                }
            } else if (type.equalsIgnoreCase("INT16VERSION")) {
                // Version parameters are sent with a zero length and no value bytes.
                res.add((byte) 0);
            } else if (type.equalsIgnoreCase("INT32S")) {
                int val = 0;
                try {
                    val = Integer.parseInt(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                byte[] tp = CodeUtils.getBytesBig(val);
                res.add((byte) tp.length);
                for (byte b : tp) {
                    res.add(b);
                }
            } else if (type.equalsIgnoreCase("INT32U")) {
                // Parsed as a long so that unsigned values above Integer.MAX_VALUE are accepted.
                long val = 0;
                try {
                    val = Long.parseLong(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                byte[] tp = CodeUtils.getBytesIntBigU(val);
                res.add((byte) tp.length);
                for (byte b : tp) {
                    res.add(b);
                }
            } else if (type.equalsIgnoreCase("FLOAT")) {
                float val = 0f;
                try {
                    val = Float.parseFloat(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                byte[] tp = CodeUtils.getBytesBig(val);
                res.add((byte) tp.length);
                for (byte b : tp) {
                    res.add(b);
                }
            } else if (type.equalsIgnoreCase("CHAR")) {
                // A null or empty value sends 0; otherwise only the first character is used.
                byte tp = TextUtils.isEmpty(bean.value) ? 0 : CodeUtils.getByte(bean.value.charAt(0));
                res.add((byte) 0x01);
                res.add(tp);
            } else if (type.equalsIgnoreCase("STRING")) {
                try {
                    // The length byte is the GBK byte count, not the character count; if encoding
                    // fails, the entry ends after the ID with no length byte.
                    byte[] tp = bean.value.getBytes("GBK");
                    res.add((byte) tp.length);
                    for (byte b : tp) {
                        res.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("PASSWORD")) {
                byte[] tp = bean.value.getBytes(StandardCharsets.US_ASCII);
                res.add((byte) tp.length);
                for (byte b : tp) {
                    res.add(b);
                }
            } else if (type.equalsIgnoreCase("HEXSTRING") || type.equalsIgnoreCase("BCD")) {
                byte[] tp = CodeUtils.getBytes(bean.value);
                res.add((byte) tp.length);
                for (byte b : tp) {
                    res.add(b);
                }
            } else if (type.equalsIgnoreCase("IP")) {
                String str = bean.value.trim();
                String[] ips = (TextUtils.isEmpty(str) ? "" : str).split("\\.");
                res.add((byte) ips.length);
                for (String single : ips) {
                    short part = 0;
                    try {
                        part = Short.parseShort(single.trim());
                    } catch (Exception ex) {
                    }
                    res.add((byte) part);
                }
            }
            byte[] temp = new byte[res.size()];
            for (int i = 0; i < res.size(); i++) {
                temp[i] = res.get(i);
            }
            return temp;
        } else {
            return null;
        }
    }

    /**
     * 整理指令ID：由多个ID号生成查询指令
     */
    public static byte[] neatenIDsCall(List<Short> ids) {

        List<Byte> bytes = new ArrayList<Byte>();
        short len = (short) ids.size();
        bytes.add((byte) 0xaa);
        bytes.add((byte) 0x01);
        bytes.add((byte) 0x00);
        // The length counts four zeros, 0x30 and 0x05 (6 bytes), the two-byte ID count (2) and two
        // bytes per ID; two IDs give 12 and a 22-byte frame.
        byte[] llen = CodeUtils.getBytesBig((short) (6 + len * 2 + 2));
        bytes.add(llen[0]);
        bytes.add(llen[1]);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x30);
        bytes.add((byte) 0x05);
        byte[] llenN = CodeUtils.getBytesBig(len);
        bytes.add(llenN[0]);
        bytes.add(llenN[1]);
        // IDs are written big-endian in list order, and duplicates are sent as given.
        for (Short val : ids) {
            byte[] value = CodeUtils.getBytesBig(val);
            bytes.add(value[0]);
            bytes.add(value[1]);
        }
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        byte[] value = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            value[i] = bytes.get(i);
        }
        return getCmdByteArray(value);
    }

    /**
     * 所有IDs值获取
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> mp = new HashMap<>();
        mp.clear();
        // Null or too-short input gives an empty map rather than an exception.
        if (data == null || data.length < 7) {
            return mp;
        }
        // The unsigned length at offset 5, minus six header bytes, is the size of the payload
        // starting at index 13; e.g. length 20 copies 14 bytes from data[13]. A payload under 2
        // bytes, or one reaching past the end of data, gives an empty map.
        int count = CodeUtils.getShortBigU(data, 5) - 6;
        if (count < 2 || 8 + 5 + count > data.length) {
            return mp;
        }
        byte[] cmdRes = new byte[count];
        System.arraycopy(data, 8 + 5, cmdRes, 0, count);
        // The first two payload bytes hold the entry count as a signed short, so zero or a
        // negative count reads no entries.
        short all_type = CodeUtils.getShortBig(cmdRes, 0);
        int index = 2;
        for (int i = 0; i < all_type; i++) {
            // A truncated ID/length header or truncated content ends the loop, keeping the entries
            // already read.
            if (index + 3 > count) {
                break;
            }
            byte[] ID = new byte[2];
            ID[0] = (byte) (cmdRes[index] & 0xff);
            ID[1] = (byte) (cmdRes[index + 1] & 0xff);

            byte[] NLEN = new byte[1];
            NLEN[0] = (byte) (cmdRes[index + 2] & 0xff);
            short iclen = (short) NLEN[0];
            iclen = (short) (iclen & 0x00ff);
            if (index + 3 + iclen > count) {
                break;
            }

            byte[] datas = new byte[iclen];
            System.arraycopy(cmdRes, index + 3, datas, 0, iclen);
            for (int j = 0; j < iclen; j++) {
                datas[j] &= 0xff;
            }
            index += iclen + 3;
            // Keyed by the signed big-endian ID, so a repeated ID replaces the earlier value.
            mp.put(CodeUtils.getShortBig(ID, 0), datas);
        }
        return mp;
    }

    /**
     * 校验码 +同步字符
     */
    private static byte[] getCmdByteArray(byte[] cmd) {

        // Changes the given array in place and returns it; its last five bytes are overwritten, so
        // every caller must reserve them.
        byte[] checksum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = checksum[0];
        cmd[cmd.length - 4] = checksum[1];

        // The CRC call gets the length minus 3, which is the span ahead of the CRC field and
        // includes the checksum just stored, so the checksum has to be written first.
        short crcValue = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crcValue);
        cmd[cmd.length - 2] = CRC16.getlo(crcValue);
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }

    // 校验密钥表，共32项，需填入实际值
    static int[] EncryKey = new int[32];

    private static int getdwsum(byte[] bytes) {
        long s = 0;
        // Sums every byte except the five trailer bytes, each read as unsigned.
        for (int i = 0; i < bytes.length - 5; i++) {
            long v = (int) bytes[i];
            if (v < 0) {
                v += 256;
            }
            s += v;
        }
        // Because s is non-negative, the remainder lies in 0..31 and indexes the 32-entry table.
        // Only the low five bits matter, so the index equals (s & 31) ^ 13; e.g. s = 32 gives 13.
        long key = (s ^ 0x78eafb8d) % 32;
        return EncryKey[(int) key];
    }
}
