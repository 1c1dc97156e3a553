/*
 * Builds the binary command frames sent to a liquid-level device and decodes the frames it sends
 * back. Every outgoing frame starts with 0xAA, carries a two-byte length at indexes 3–4 and a
 * command byte at index 10, and ends with five reserved bytes. Outgoing frames come either as
 * fixed arrays or from neatenIDsCall (read by id) and setParams (write by id). All of them pass
 * through getCmdByteArray, which fills those five bytes with a check word picked from the shared
 * static EncryKey table, a CRC and a 0x16 terminator. Replies go through getDataMap, which yields
 * an id-to-bytes map for the bean builders, or through readRealTimeData, which yields typed values
 * for getRealTimeData.
 */
package com.dornera.wirelessliquidlevel;

import android.text.TextUtils;
import android.util.Log;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.wirelessliquidlevel.bean.LiquidDeviceConfigBean;
import com.dornera.wirelessliquidlevel.bean.NetworkParamBean;
import com.dornera.wirelessliquidlevel.bean.RealTimeDataBean;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BlueToothCodeUtil {
    /**
     * Lookup table shared by every frame builder. getdwsum picks one of its 32 entries, and that
     * entry becomes the two check bytes of the outgoing frame, so its contents must match what the
     * device expects.
     */
    static int[] EncryKey = new int[32];

    /*特殊命令字*/
    public static byte[] callRealTimeData() {
        // Command 0x09 with no payload: 11 header bytes plus 5 trailer bytes, 16 in all. The
        // length 0x0006 counts only indexes 5–10 (address, anti-repeat byte, check byte, machine
        // id and command).
        byte[] cmd = {(byte) 0xAA, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x30, 0x09, 0x00, 0x00, 0x00, 0x00, 0x00};
        return getCmdByteArray(cmd);
    }

    /*实时数据解析*/
    public static RealTimeDataBean getRealTimeData(List<RealTimeValue> list) {
        // Indexes the decoded values by id so their order in the reply does not matter. When an id
        // repeats, the later entry wins.
        RealTimeDataBean realTimeDataBean = new RealTimeDataBean();
        Map<Integer, RealTimeValue> map = new HashMap<>();
        for (RealTimeValue bean : list) {
            map.put(bean.getId(), bean);
        }
        // Ids 0 to 6 are all required. A missing id throws NullPointerException, and a value
        // string that does not parse as the target type throws NumberFormatException.
        realTimeDataBean.setOriginalValue(Float.parseFloat(Objects.requireNonNull(map.get(0)).getValue()));
        realTimeDataBean.setOriginalUnit(Short.parseShort(Objects.requireNonNull(map.get(1)).getValue()));
        realTimeDataBean.setPressureValue(Float.parseFloat(Objects.requireNonNull(map.get(2)).getValue()));
        realTimeDataBean.setPressureUnit(Short.parseShort(Objects.requireNonNull(map.get(3)).getValue()));
        realTimeDataBean.setElectricQuantity(Short.parseShort(Objects.requireNonNull(map.get(4)).getValue()));
        realTimeDataBean.setSignalIntensity(Short.parseShort(Objects.requireNonNull(map.get(5)).getValue()));
        realTimeDataBean.setCurrentStorageCount(Long.parseLong(Objects.requireNonNull(map.get(6)).getValue()));

        return realTimeDataBean;
    }

    /*注册包参数*/
    public static byte[] callNetWorkParam() {
        // These ids are the keys that getNetWorkParam later reads back from the reply map. Any id
        // added here needs a matching read there, and the reverse.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 0x12df);        //设备地址
        ids.add((short) 0x12e3);        //SIM卡ICCID
        ids.add((short) 0x0014);        //目标地址
        ids.add((short) 0x0015);        //目标端口

        ids.add((short) 0x1390);        //是否开启4G功能

        ids.add((short) 0x12b1);        //APN名称
        ids.add((short) 0x12b3);        //APN用户名
        ids.add((short) 0x12b5);        //APN密码
        return neatenIDsCall(ids);
    }


    //获取注册包参数
    public static NetworkParamBean getNetWorkParam(Map<Short, byte[]> map) {
        // Every id requested by callNetWorkParam must be present in the map. The String
        // constructors and requireNonNull calls fail on a missing entry.
        NetworkParamBean bean = new NetworkParamBean();
        bean.setDeviceAddress(CodeUtils.getHexString(map.get((short) 0x12df)));
        bean.setIccid(new String(map.get((short) 0x12e3), StandardCharsets.US_ASCII));
        bean.setTargetAddress(new String(map.get((short) 0x14), StandardCharsets.US_ASCII));
        // The port is decoded as an unsigned 16-bit value from the first two bytes. Only byte 0 of
        // the 4G flag entry is used.
        bean.setTargetPort(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x15)), 0));
        bean.setEnableFor4G(Objects.requireNonNull(map.get((short) 0x1390))[0]);
        bean.setApnName(new String(map.get((short) 0x12b1), StandardCharsets.US_ASCII));
        bean.setApnUserName(new String(map.get((short) 0x12b3), StandardCharsets.US_ASCII));
        bean.setApnPassword(new String(map.get((short) 0x12b5), StandardCharsets.US_ASCII));
        return bean;
    }


    /**
     * 获取静液位基础参数
     */
    public static byte[] callLiquidDeviceBasicParams() {
        // The read request for the basic parameter set. getLiquidBasicParamsBean reads these same
        // ids back, written either as decimal or as hex literals (for example 0xF8 is 248).
        List<Short> ids = new ArrayList<>();
        ids.add((short) 19);            //正常tx周期
        ids.add((short) 32);            //超限tx周期（间距）
        ids.add((short) 0x15E6);        //设备密码
        ids.add((short) 0xd76);         //software_version_function_id
        ids.add((short) 0xFC);          //校准补偿
        ids.add((short) 0xF8);          //报警上限
        ids.add((short) 0xF9);          //报警下限
        ids.add((short) 0xFA);          //阶梯精度
        ids.add((short) 0x3A);          //阶梯上传
        ids.add((short) 0x138e);        //设备时间
        ids.add((short) 0x1391);        //指示灯
        ids.add((short) 38);            //正常存储周期
        ids.add((short) 39);            //超限存储周期
        ids.add((short) 40);            //存储模式 DataStorageMode
        ids.add((short) 51);            //液位测量周期
        ids.add((short) 270);           //出厂单位
        ids.add((short) 0xf5);          //单位选择
        ids.add((short) 259);           //量程桩1液位
        ids.add((short) 260);           //量程桩2液位
        ids.add((short) 273);           //量程20mA液位值
        ids.add((short) 274);           //量程4mA液位值
        ids.add((short) 5020);          //液位真实密度
        ids.add((short) 0x2496);        //电源供电模式 PowerSupplyMode
        ids.add((short) 0x2487);        //IMEI
        return neatenIDsCall(ids);
    }

    public static LiquidDeviceConfigBean getLiquidBasicParamsBean(Map<Short, byte[]> map) {
        LiquidDeviceConfigBean bean = new LiquidDeviceConfigBean();
        // The range and alarm values are 4-byte floats taken from offset 0. Note that RangeBegin
        // comes from id 274 (the 4 mA level) and RangeEnd from id 273 (the 20 mA level). In the
        // same way, RangeSetBegin and RangeSetEnd come from pile 2 and pile 1.
        bean.setRangeBegin(CodeUtils.getFloatBig(map.get((short) 274), 0));
        bean.setRangeEnd(CodeUtils.getFloatBig(map.get((short) 273), 0));
        bean.setRangeSetBegin(CodeUtils.getFloatBig(map.get((short) 260), 0));
        bean.setRangeSetEnd(CodeUtils.getFloatBig(map.get((short) 259), 0));
        bean.setAlarmMax(CodeUtils.getFloatBig(map.get((short) 248), 0));
        bean.setAlarmMin(CodeUtils.getFloatBig(map.get((short) 249), 0));
        bean.setDataStepUpload(CodeUtils.getFloatBig(map.get((short) 250), 0));
        bean.setCalibration(CodeUtils.getFloatBig(map.get((short) 0xFC), 0));

        // The interval fields are unsigned 16-bit values read from the first two bytes of each
        // entry.
        bean.setNormalUploadInterval(CodeUtils.getShortBigU(map.get((short) 19), 0));
        bean.setOutlimitUploadInterval(CodeUtils.getShortBigU(map.get((short) 32), 0));
        bean.setDataCollectInterval(CodeUtils.getShortBigU(map.get((short) 51), 0));
        bean.setNormalSaveInterval(CodeUtils.getShortBigU(map.get((short) 38), 0));
        bean.setOutlimitSaveInterval(CodeUtils.getShortBigU(map.get((short) 39), 0));
        bean.setLiquidDensity(CodeUtils.getFloatBig(map.get((short) 5020), 0));

        // The switch and mode flags use only byte 0 of their entry. A missing id throws
        // NullPointerException.
        bean.setStepUploadEnable(map.get((short) 0x3A)[0]);
        bean.setLedSwitch(map.get((short) 0x1391)[0]);
        bean.setStorageMode(map.get((short) 40)[0]);

        Short powerSupplyModeId = (short) 0x2496;
        // The power supply mode is the one optional field here. When the id is absent or its value
        // is empty, the mode defaults to 0 instead of failing.
        bean.setPowerSupplyMode(map.containsKey(powerSupplyModeId) && map.get(powerSupplyModeId).length > 0 ? map.get(powerSupplyModeId)[0] : 0);

        bean.setFactoryDefaultUnit(CodeUtils.getShortBigU(map.get((short) 270), 0));
        bean.setUnitOption(CodeUtils.getShortBigU(map.get((short) 0xf5), 0));

        // The device time is an unsigned seconds count. The zone's raw offset, in milliseconds, is
        // divided down to seconds and subtracted, and the result is scaled back to milliseconds.
        // For example, 100000 s with an offset of 28800000 ms gives (100000 − 28800) × 1000 =
        // 71200000.
        bean.setDeviceDateTime((CodeUtils.getIntBigU(Objects.requireNonNull(map.get((short) 0x138e)), 0) - DateUtil.getTimeZoneRawOffset() / 1000L) * 1000L);
        // The first version byte's hex text is parsed as a decimal int, which drops a leading
        // zero. The second byte's hex text is kept as it is. Bytes 0x01 and 0x05 give "01" → 1 and
        // "05", so the result is "1.05".
        String vs = Integer.parseInt(CodeUtils.getHexString(new byte[]{map.get((short) 0xd76)[0]})) + "." + CodeUtils.getHexString(new byte[]{map.get((short) 0xd76)[1]});
        bean.setVersion("" + vs);

        // The IMEI is set before the password is decoded. If GBK were unavailable, both would stay
        // unset and the bean would receive a null password.
        String password = null;
        try {
            bean.setImei(new String(map.get((short) 0x2487), "GBK"));
            // trim removes padding at both ends. replace then removes any NUL characters left
            // inside the string.
            password = new String(Objects.requireNonNull(map.get((short) 0x15E6)), "GBK").trim().replace("\0", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bean.setPassword(password);
        return bean;
    }

    /*设置参数的指令集*/
    public static byte[] setParams(List<OneparanBean> list) {
        // Assembles a write (command 0x06) frame. The length bytes at indexes 3–4 start as zero
        // and are filled in only after the payload is known.
        List<Byte> aim = new ArrayList();
        aim.add((byte) 0xAA);
        aim.add((byte) 0x01);
        aim.add((byte) 0x00);//发送者ID 大端小端
        aim.add((byte) 0x00);//长度字节 需连同下次的长度，在填充数据之后赋值
        aim.add((byte) 0x00);//长度字节 需连同下次的长度，在填充数据之后赋值
        aim.add((byte) 0x00);//0地址
        aim.add((byte) 0x00);//0地址
        aim.add((byte) 0x00);//防重复帧
        aim.add((byte) 0x00);//校验字段
        aim.add((byte) 0x30);//机器ID
        aim.add((byte) 0x06);//命令

        // The parameter count is list.size(), written as two bytes straight after the command
        // byte.
        byte[] bs = CodeUtils.getBytesBig((short) list.size());//数量数据长度 两字节
        aim.add(bs[0]);//数量数据长度 两字节
        aim.add(bs[1]);//数量数据长度 两字节

        byte[] temp = new byte[0];
        for (int i = 0; i < list.size(); i++) {
            // Each parameter is encoded by getBytes as id, length byte and value. A null entry
            // yields null and adds nothing to the payload.
            temp = getBytes(list.get(i));
            if (temp != null) {
                for (byte b : temp) {
                    aim.add(b);
                }
            }
        }

        // The length excludes the first five bytes (start, version byte, sender byte and the two
        // length bytes themselves). It therefore equals 6 + 2 + payload size, which matches the 6
        // + 2 + 2n rule used in neatenIDsCall.
        bs = CodeUtils.getBytesBig((short) (aim.size() - 5));//计算长度字节的数值
        aim.set(3, bs[0]);//重新设置收据长度字节
        aim.set(4, bs[1]);//重新设置收据长度字节

        // These five placeholders must stay, because getCmdByteArray overwrites exactly the last
        // five bytes with the check word, the CRC and the terminator.
        aim.add((byte) 0x00);//hi2
        aim.add((byte) 0x00);//校验字节2
        aim.add((byte) 0x00);//crch
        aim.add((byte) 0x00);//crcl
        aim.add((byte) 0x00);//返回列表

        byte[] cmd = new byte[aim.size()];
        for (int i = 0; i < aim.size(); i++) {
            cmd[i] = aim.get(i);
        }

        return getCmdByteArray(cmd);
    }

    /**
     * 清空模块存储的数据
     */
    public static byte[] clearStore() {
        // A one-parameter write (command 0x06) with count 0x0001, id 0x0031, length 1 and value 1.
        // The length 0x0C is 6 + 2 + 4 = 12, and the total frame is 22 bytes.
        byte[] cmd = {(byte) 0xAA, 0x01, 0x00, 0x00, 0x0C, 0x00, 0x00, 0x00, 0x00, 0x30, 0x06, 0x00, 0x01, 0x00, 0x31, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00};
        return getCmdByteArray(cmd);
    }

    /*
     * 校准时间
     * */
    public static byte[] timingDevice() {
        // Command 0x04 carries four time bytes at indexes 11–14. The length 0x0A is 6 + 4 = 10.
        byte[] cmd = new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00, 0x0A, 0x00, 0x00, 0x00, 0x00, 0x30, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // The current time in seconds from DateUtil is written over the zeros at index 11 before
        // the trailer is computed, so the check word and the CRC cover it.
        byte[] byteDate = CodeUtils.getBytesIntBigU((DateUtil.currentTimeZoneMillisLong() / 1000));// 填入实时时钟时间
        System.arraycopy(byteDate, 0, cmd, 11, byteDate.length);    //日期时间
        return getCmdByteArray(cmd);
    }

    /**
     * 解析实时数据
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        List<RealTimeValue> lists = new ArrayList<>();
        lists.clear();
        RealTimeValue bean;
        // Only frames that start with 0x55, carry 0x09 at index 12 and are longer than 15 bytes
        // are parsed. Anything else, including null, returns an empty list.
        if (data != null && data.length > 15 && data[0] == 0x55 && data[12] == 0x09) {  //实时数据返回
            // The parameter count is a single signed byte at index 15, and the entries begin at
            // index 16.
            byte NumOfParams = data[15];              //参数个数
            int offset = 16;
            for (int i = 0; i < NumOfParams; i++) {
                // Each entry needs at least three bytes (a two-byte id and a one-byte length). A
                // truncated entry stops the loop and keeps the values decoded so far.
                if (offset + 3 > data.length) {
                    break;
                }
                short id = CodeUtils.getShortBig(new byte[]{(byte) (data[offset] & 0xFF), (byte) (data[offset + 1] & 0xFF)}, 0);
                offset += 2;
                short dataLength = (short) (data[offset] & 0xFF);     //数据长度
                offset += 1;
                // If the declared length runs past the end of the frame, parsing stops at that
                // point.
                if (offset + dataLength > data.length) {
                    break;
                }
                byte[] pre_data = new byte[dataLength];
                System.arraycopy(data, offset, pre_data, 0, dataLength);
                for (int x = 0; x < dataLength; x++) {
                    pre_data[x] = (byte) (pre_data[x] & 0xFF);
                }
                offset += dataLength;
                // Byte 1 of an entry holds its type code, so entries shorter than two bytes are
                // skipped. The offset has already moved past them at this point.
                if (dataLength < 2) {
                    continue;
                }

                /*
                数据类型（pre_data[1]）:
                0    byte
                1    unsignedByte
                2    short
                3    unsignedShort
                4    int
                5    unsignedInt
                6    float
                7    double
                8    状态 (0, 1, 2)
                9    两个short值，以分号分隔
                10   string
                11   信息，类型见 pre_data[10]
                */

                short tpe = (short) pre_data[1];
                if (id == 15000) {
                    Log.i("datatype", "--->" + tpe);
                }
                // Skips entries too short for their type's fixed width. This keeps every
                // fixed-offset read below inside pre_data.
                if (dataLength < minFieldLength(tpe)) {
                    continue;
                }
                // For an unknown type code, a status byte other than 0–2, or a string whose
                // computed length is out of range, the value stays null. The entry is still added
                // with that null value.
                String value = null;
                try {
                    switch (tpe) {
                        case 0:
                            value = "" + pre_data[2];
                            break;
                        case 1:
                            // Adding 256 turns a negative signed byte into its unsigned value, so
                            // 0xC8 (−56) becomes 200.
                            if (pre_data[2] < 0) {
                                value = "" + (pre_data[2] + 256);
                            } else {
                                value = "" + pre_data[2];
                            }
                            break;
                        case 2:
                            value = "" + CodeUtils.getShortBig(pre_data, 2);
                            break;
                        case 3:
                            value = "" + CodeUtils.getShortBigU(pre_data, 2);
                            break;
                        case 4:
                            value = "" + CodeUtils.getIntBig(pre_data, 2);
                            break;
                        case 5:
                            value = "" + CodeUtils.getIntBigU(pre_data, 2);
                            break;
                        case 6:
                            value = "" + CodeUtils.getFloatBig(pre_data, 2);
                            break;

                        case 7:
                            value = "" + CodeUtils.getDoubleBig(pre_data, 2);
                            break;
                        case 8:
                            if (pre_data[2] == 0) {
                                value = "0";
                            } else if (pre_data[2] == 1) {
                                value = "1";
                            } else if (pre_data[2] == 2) {
                                value = "2";
                            }
                            break;
                        case 9: //液位数据;变更值
                            // Type 9 holds two 16-bit values, at offsets 2 and 4, joined as "a;b".
                            value = CodeUtils.getShortBig(pre_data, 2) + ";" + CodeUtils.getShortBig(pre_data, 4);
                            break;
                        case 10://string
                            // Byte 0 of the entry picks how many trailing bytes to drop before the
                            // text. Variant 1 drops 4, variant 2 drops 9 and variant 3 drops 13,
                            // and 2 more bytes are then removed for the header. For example,
                            // variant 1 with a 12-byte entry leaves 12 − 4 − 2 = 6 text bytes from
                            // offset 2.
                            if (pre_data[0] == 1) {
                                dataLength = (short) (dataLength - 4);
                            } else if (pre_data[0] == 2) {
                                dataLength = (short) (dataLength - 4 - 5);
                            } else if (pre_data[0] == 3) {
                                dataLength = (short) (dataLength - 11 - 2);
                            }
                            dataLength = (short) (dataLength - 2);
                            // This check keeps the copy inside pre_data. When it fails, the switch
                            // is left with a null value.
                            if (dataLength < 0 || dataLength > pre_data.length - 2) {
                                break;
                            }
                            byte[] c = new byte[dataLength];
                            System.arraycopy(pre_data, 2, c, 0, dataLength);
                            value = new String(c, "GBK");
                            break;
                        case 11:
                            // The info kind sits at byte 10, which is why type 11 needs at least
                            // 11 bytes. The minimum-length check only ensures offset 10 exists.
                            byte infoType = pre_data[10];//信息类型
                            switch (infoType) {
                                case 0://上限报警 两个浮点数
                                    // The two decoded values, read from offsets 2 and 6, are
                                    // concatenated with no separator between them.
                                    value = "" + CodeUtils.getFloatBig(pre_data, 2) + "" + CodeUtils.getFloatBig(pre_data, 6);//10进制
                                    break;

                                case 1://出厂单位错误 两个int值
                                case 2:
                                    value = "" + CodeUtils.getIntBig(pre_data, 2) + "" + CodeUtils.getIntBig(pre_data, 6);//10进制
                                    break;
                                case 3://阶梯精度错误 两个浮点值
                                    value = "" + CodeUtils.getFloatBig(pre_data, 2) + "" + CodeUtils.getFloatBig(pre_data, 6);//10进制
                                    break;
                            }
                            break;
                    }
                    // The only exception caught here is the GBK decoding failure. Other runtime
                    // exceptions propagate to the caller.
                    bean = new RealTimeValue(id, tpe, value);
                    lists.add(bean);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return lists;
    }

    /**
     * Returns the shortest entry that can hold a value of each type: the 2 header bytes plus the
     * value width. A byte needs 3, a short 4, an int or float 6, a double 10, and two shorts (type
     * 9) 6. Type 11 needs 11 so that byte 10 exists. Any other type needs 2.
     */
    private static int minFieldLength(short type) {
        switch (type) {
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
     * 设置和查询封装数据
     */
    public static byte[] getBytes(OneparanBean bean) {
        // A null bean yields null, which setParams skips.
        if (bean != null) {
            List<Byte> aim = new ArrayList();
            // Every encoded parameter begins with its two-byte id. For every known type, a
            // one-byte value length and the value bytes follow. An unrecognised dataType emits
            // only the id.
            byte[] bs = CodeUtils.getBytesBig(bean.id);
            aim.add(bs[0]);
            aim.add(bs[1]);

            String tempType = bean.dataType.trim();
            // Both 8-bit types cast the parsed short to a byte, keeping only its low 8 bits. For
            // example, 200 is sent as 0xC8.
            if (tempType.equalsIgnoreCase("INT8U") || tempType.equalsIgnoreCase("INT8S")) {//Byte
                short v = 0;
                try {
                    v = Short.parseShort(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                aim.add((byte) 1);
                aim.add((byte) v);
            } else if (tempType.equalsIgnoreCase("INT16S")) {//Short
                short v = 0;
                try {
                    v = Short.parseShort(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                bs = CodeUtils.getBytesBig(v);
                aim.add((byte) bs.length);
                for (byte b : bs) {
                    aim.add(b);
                }
            } else if (tempType.equalsIgnoreCase("INT16U")) {//UShort
                int v = 0;
                try {
                    v = Integer.parseInt(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                // The value is parsed as an int so that numbers up to 65535 are accepted, and it
                // is then reduced to two bytes.
                bs = CodeUtils.getBytesBigShortU(v);//取后两位 如 0xFFE6 0x000A
                aim.add((byte) bs.length);
                for (byte b : bs) {
                    aim.add(b);
                }
            } else if (tempType.equalsIgnoreCase("INT16VERSION")) {
                // This type writes a zero length and no value bytes.
                aim.add((byte) 0);
            } else if (tempType.equalsIgnoreCase("INT32S")) {//Int
                int v = 0;
                try {
                    v = Integer.parseInt(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                bs = CodeUtils.getBytesBig(v);
                aim.add((byte) bs.length);
                for (byte b : bs) {
                    aim.add(b);
                }
            } else if (tempType.equalsIgnoreCase("INT32U")) {//UInt
                long v = 0;
                try {
                    v = Long.parseLong(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                bs = CodeUtils.getBytesIntBigU(v);
                aim.add((byte) bs.length);
                for (byte b : bs) {
                    aim.add(b);
                }
            } else if (tempType.equalsIgnoreCase("FLOAT")) {//Float
                float v = 0.0f;
                try {
                    v = Float.parseFloat(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                bs = CodeUtils.getBytesBig(v);
                aim.add((byte) bs.length);
                for (byte b : bs) {
                    aim.add(b);
                }
            } else if (tempType.equalsIgnoreCase("CHAR")) {//Char
                // Only the first character is sent. An empty value throws
                // StringIndexOutOfBoundsException.
                byte c = CodeUtils.getByte(bean.value.charAt(0));
                aim.add((byte) 1);
                aim.add(c);
            } else if (tempType.equalsIgnoreCase("STRING")) {//String
                try {
                    byte[] cs = bean.value.getBytes("GBK");
                    // The length byte is the GBK-encoded byte count, not the character count. If
                    // GBK is unavailable, the entry ends after the id.
                    aim.add((byte) cs.length);
                    for (byte b : cs) {
                        aim.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (tempType.equalsIgnoreCase("PASSWORD")) {
                byte[] cs = bean.value.getBytes(StandardCharsets.US_ASCII);
                aim.add((byte) cs.length);
                for (byte b : cs) {
                    aim.add(b);
                }
            } else if (tempType.equalsIgnoreCase("US_ASCII")) {
                byte[] cs = bean.value.getBytes(StandardCharsets.US_ASCII);
                aim.add((byte) cs.length);
                for (byte b : cs) {
                    aim.add(b);
                }
            } else if (tempType.equalsIgnoreCase("HEXSTRING") || tempType.equalsIgnoreCase("BCD")) {//十六进制字符串
                byte[] cs = CodeUtils.getBytes(bean.value);
                aim.add((byte) cs.length);
                for (byte b : cs) {
                    aim.add(b);
                }
            } else if (tempType.equalsIgnoreCase("IP")) {//以点分隔的数字
                String trimmed = bean.value.trim();

                // An empty or blank address produces a zero length. Otherwise the length equals
                // the number of dot-separated parts.
                String[] vs = TextUtils.isEmpty(trimmed) ? new String[0] : trimmed.split("\\.");

                aim.add((byte) vs.length);
                for (String v : vs) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(v);
                    } catch (Exception e) {
                    }
                    aim.add((byte) ipPart);
                }
            }

            // Copies the boxed list into a plain array for the caller.
            byte[] returns = new byte[aim.size()];
            for (int i = 0; i < aim.size(); i++) {
                returns[i] = aim.get(i);
            }

            return returns;
        }
        return null;
    }

    /**
     * 封装参数读取命令
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> aim = new ArrayList<>();
        short idsLength = (short) ids.size();
        aim.add((byte) 0xAA);
        aim.add((byte) 0x01);
        aim.add((byte) 0x00);//发送者ID 大端小端
        //  2(ID 长度) * ids数量  + 6(寻址)  + 2(ID 数量 2字节)
        short len = (short) (2 * idsLength + 6 + 2);
        byte[] bs = CodeUtils.getBytesBig(len);
        aim.add(bs[0]);//长度字节
        aim.add(bs[1]);//长度字节
        aim.add((byte) 0x00);//0地址
        aim.add((byte) 0x00);//0地址
        aim.add((byte) 0x00);//防重复帧
        aim.add((byte) 0x00);//校验字段
        aim.add((byte) 0x30);//机器ID
        aim.add((byte) 0x05);//命令

        // The read request (command 0x05) body is a two-byte id count followed by each id in two
        // bytes. It carries no value bytes.
        bs = CodeUtils.getBytesBig(idsLength);
        aim.add(bs[0]);//ID 数量
        aim.add(bs[1]);//ID 数量

        for (short s : ids) {
            bs = CodeUtils.getBytesBig(s);
            aim.add(bs[0]);
            aim.add(bs[1]);
        }

        // These are the same five trailer placeholders that getCmdByteArray overwrites.
        aim.add((byte) 0x00);//hi2
        aim.add((byte) 0x00);//校验字节2
        aim.add((byte) 0x00);//crch
        aim.add((byte) 0x00);//crcl
        aim.add((byte) 0x00);//返回列表

        byte[] cmd = new byte[aim.size()];
        for (int i = 0; i < aim.size(); i++) {
            cmd[i] = aim.get(i);
        }

        return getCmdByteArray(cmd);
    }

    //返回数据封装map
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> dataMap = new HashMap<>();
        dataMap.clear();
        // At least seven bytes are needed to read the length field at indexes 5–6. Shorter input,
        // or null, yields an empty map.
        if (data == null || data.length < 7) {
            return dataMap;
        }
        // Six addressing and command bytes are removed from the length field, and the body is
        // taken from index 13. For example, a length field of 20 gives a 14-byte body at indexes
        // 13–26.
        int datasLength = CodeUtils.getShortBigU(data, 5) - 6;//减去多余长度字节
        if (datasLength < 2 || 13 + datasLength > data.length) {
            return dataMap;
        }
        byte[] datas = new byte[datasLength];
        System.arraycopy(data, 13, datas, 0, datasLength);
        // The entry count is a two-byte value at the start of the body. Entries of id, length byte
        // and value follow it.
        short num = CodeUtils.getShortBig(datas, 0);
        int offset = 2;
        for (int m = 0; m < num; m++) {
            // A truncated entry header or value ends parsing. The entries read so far are kept.
            if (offset + 3 > datasLength) {
                break;
            }
            short id = CodeUtils.getShortBig(new byte[]{(byte) (datas[offset] & 0xFF), (byte) (datas[offset + 1] & 0xFF)}, 0);
            offset += 2;
            short dataLength = (short) (datas[offset] & 0xFF);
            offset += 1;
            if (offset + dataLength > datasLength) {
                break;
            }
            byte[] pre_data = new byte[dataLength];
            System.arraycopy(datas, offset, pre_data, 0, dataLength);
            for (int x = 0; x < dataLength; x++) {
                pre_data[x] = (byte) (pre_data[x] & 0xFF);
            }
            offset += dataLength;

            // Each value is stored under its id, and a duplicate id replaces the earlier value.
            dataMap.put(id, pre_data);
        }
        return dataMap;
    }

    /**
     * 封装命令字 hi lo 校验
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // Modifies the array passed in and returns it. The array must end with five spare bytes,
        // which every caller appends.
        int dwData = getdwsum(cmd);
        byte[] bs = CodeUtils.getBytesBigShortU(dwData);

        // The check word goes in first because the CRC range below covers these two bytes.
        cmd[cmd.length - 5] = bs[0];
        cmd[cmd.length - 4] = bs[1];

        // The CRC spans everything except its own two bytes and the terminator, and its high and
        // low halves go at length − 3 and length − 2.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);

        // Every frame ends with 0x16.
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }

    /**
     * dwsum 校验byte使用
     */
    private static int getdwsum(byte[] bytes) {
        // Sums the bytes as unsigned values, excluding the five trailer bytes. A negative byte has
        // 256 added, so 0xAA counts as 170.
        long num = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int temp = bytes[i];
            if (temp < 0) {
                temp += 256;
            }
            num += temp;
        }

        // The sum is non-negative and the constant is a positive int, so the XOR stays
        // non-negative. Because of that, the index below always falls between 0 and 31.
        num ^= 0x78eafb8d;
        // For callRealTimeData the sum is 170 + 1 + 6 + 48 + 9 = 234. Its low five bits, 01010,
        // XOR with the constant's low five bits, 01101, give 00111, so the result is index 7.
        int index = (int) (num % 32);
        return EncryKey[index];
    }
}
