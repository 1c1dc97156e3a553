/*
 * Builds command frames for a device reached over Bluetooth and decodes its replies into beans for
 * display and configuration. Each outgoing frame is assembled as bytes with five zero bytes
 * reserved at the end. It is then passed to getCmdByteArray, which fills in a check word taken
 * from EncryKey, a CRC16 and a closing 0x16. Query frames list parameter ids through
 * neatenIDsCall, set frames carry id-length-value records built by getBytes, and the real-time
 * request is a fixed frame. Replies flow the other way: getDataMap turns a query reply into an
 * id-to-bytes map that getDeviceParam and getDeviceSlotsParam read, while readRealTimeData parses
 * real-time records that adjustmentReadRealTimeData arranges into fixed display rows.
 */
package com.dornera.networktypedevice_4g;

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
 * Every member is static, so the class is used without instances; its only shared state is
 * EncryKey, which getdwsum reads each time a frame is finished.
 */
public class BlueToothCodeUtil {

    // 帧校验密钥表（32项），需填入实际值
    static int[] EncryKey = new int[32];

    /**
     * 实时数据查询方式 搜集名字 转成数组
     */
    public static byte[] callRealTimeData() {
        // Fixed 16-byte request: 0xAA at index 0, the length field 0x0006 at indices 3-4, 0x30 at
        // 9 and the real-time command 0x09 at 10. The last five zeros (indices 11-15) are the
        // trailer slots. The length 6 counts bytes 5 through 10, the same rule the other builders
        // use. A new array is created on each call, so the in-place filling below never changes a
        // shared frame.
        byte[] bytes1 = new byte[]{(byte) 0xAA, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x30, (byte) 0x09, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,};
        // getCmdByteArray overwrites the five trailing zeros in place and returns this same array.
        return getCmdByteArray(bytes1);
    }

    /**
     * Parses a real-time reply into one RealTimeValue per recognised record. Records start at
     * offset 16, and each is a two-byte id, a one-byte length and that many value bytes. Inside a
     * value, zi[1] is a type code and the reading starts at zi[2]. Parsing stops at the first
     * truncated record, and the values already gathered are still returned.
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        List<RealTimeValue> realTimeValues = new ArrayList<>();
        realTimeValues.clear();
        // Records begin at offset 16, so a null reply or one shorter than that gives an empty list
        // rather than an exception.
        if (data == null || data.length < 16) {
            return realTimeValues;
        }
        // Replies are recognised by 0x55 in the first byte, while requests built here start with
        // 0xAA.
        if (data[0] != (byte) 0x55) {
            return realTimeValues;
        }
        // The reply's command byte sits at offset 12 and must be the real-time code 0x09 that
        // callRealTimeData sends at offset 10.
        if (data[12] != (byte) 0x09) {
            return realTimeValues;
        }
        int type = 0;//type用来判断以哪种数据类型解析返回值
        // Only the single byte at offset 15 is taken as the record count, read as unsigned, so it
        // ranges from 0 to 255.
        int counts = data[12 + 3] & 0xff;
        int i2 = 16;
        for (int i = 0; i < counts; i++) {
            int lengths;
            byte small;
            byte big;
            int id;
            byte[] zi;
            // Each record needs three header bytes; if they do not fit, parsing ends and the
            // earlier records are kept.
            if (i2 + 3 > data.length) {
                break;
            }
            small = (byte) (data[i2] & 0xff);
            big = (byte) (data[i2 + 1] & 0xff);
            id = CodeUtils.getShortBig(new byte[]{small, big}, 0);
            lengths = data[i2 + 2] & 0xff;
            // The value must also fit inside the reply. For example, a record at offset 40 with
            // length 10 needs at least 53 bytes of data.
            if (i2 + 3 + lengths > data.length) {
                break;
            }
            zi = new byte[lengths];
            System.arraycopy(data, i2 + 3, zi, 0, lengths);

            for (int i1 = 0; i1 < lengths; i1++) {
                zi[i1] &= 0xff;
            }

            // Moves to the next record. For example, a record at offset 16 with six value bytes
            // puts the next id at offset 25.
            i2 = i2 + 3 + lengths;

            // Ids 10010 to 10017 carry node status. The byte zi[2] is stored in the RealTimeValue
            // type slot with an empty value, and adjustmentReadRealTimeData reads it back as a
            // status. Values of two bytes or fewer are ignored.
            if (id==10010 || id==10011 || id==10012 || id==10013 || id==10014 ||
                    id==10015 || id==10016 || id==10017){
                if (lengths > 2) {
                    realTimeValues.add(new RealTimeValue(id, zi[2], ""));
                }
            }


            // Only the signal id 10002, the location id 10003 and node ids 0 to 7 are decoded
            // further. Every other id, including the status ids just handled, is skipped here.
            if (!(id==10002 || id==10003 || id==0 || id==1 || id==2 || id==3 || id==4 || id==5 || id==6 || id==7)) {
                continue;
            }


            // A typed value needs at least the type byte at zi[1]. Shorter values are skipped, and
            // wider types rely on the IndexOutOfBoundsException handler below.
            if (lengths < 2) {
                continue;
            }

            // The type code chooses how the bytes from zi[2] onward are turned into text. Because
            // zi[1] is a signed byte, codes above 127 come out negative and match no case.
            type = (short) zi[1];

            // If a value is shorter than its type needs, or its charset fails, only that record is
            // dropped and the loop goes on to the next one.
            try {
                String value = null;
                switch (type) {
                    case 0:
                        value = "" + zi[2];
                        break;
                    case 1:
                        // Unsigned byte. For example, 0xC8 arrives as -56 and is reported as 200.
                        if (zi[2] < 0) {
                            value = "" + (zi[2] + 256); //若为负值，则变为无符号数为正值
                        } else {
                            value = "" + zi[2];
                        }
                        break;
                    case 2:
                        value = "" + CodeUtils.getShortBig(zi, 2);
                        break;
                    case 3:
                        value = "" + CodeUtils.getShortBigU(zi, 2);
                        break;
                    case 4:
                        value = "" + CodeUtils.getIntBig(zi, 2);
                        break;
                    case 5:
                        value = "" + CodeUtils.getIntBigU(zi, 2);
                        break;
                    case 6:
                        value = "" + CodeUtils.getFloatBig(zi, 2);
                        break;
                    case 7:
                        value = "" + CodeUtils.getDoubleBig(zi, 2);
                        break;

                    // Only 0, 1 and 2 are mapped; any other byte leaves value null, and the record
                    // is still added with a null value.
                    case 8:
                        if (zi[2] == 0x00) {
                            value = "0";
                        } else if (zi[2] == 0x01) {
                            value = "1";
                        } else if (zi[2] == 0x02) {
                            value = "2";
                        }
                        break;
                    case 9:
                        // Two 16-bit numbers at zi[2..3] and zi[4..5], joined with a semicolon.
                        // For example, 12 and 34 give "12;34".
                        int b1 = CodeUtils.getShortBig(zi, 2);
                        int b2 = CodeUtils.getShortBig(zi, 4);
                        value = b1 + ";" + b2;
                        break;
                    case 10:
                        // Text value decoded as GBK. zi[0] sets how many trailing bytes to drop: 3
                        // drops 13, 2 drops 9, 1 drops 4, and anything else drops none. For
                        // example, a 20-byte value with zi[0] = 2 gives 20 - 2 - 9 = 9 text bytes
                        // from zi[2]. If the result would be negative, value stays null.
                        int bsl = 0;
                        if (zi[0] == 3) {
                            bsl = 13;
                        } else if (zi[0] == 2) {
                            bsl = 9;
                        } else if (zi[0] == 1) {
                            bsl = 4;
                        }
                        if (zi.length - 2 - bsl < 0) {
                            break;
                        }
                        byte[] bs = new byte[zi.length - 2 - bsl];
                        System.arraycopy(zi, 2, bs, 0, zi.length - 2 - bsl);
                        value = new String(bs, "GBK");
                        break;
                    case 11:
                        // The coordinate kind sits at zi[10], so a location value needs at least
                        // 11 bytes. Kinds 0 and 3 read floats at zi[2] and zi[6], kinds 1 and 2
                        // read ints there, and any other kind leaves value null. The result is two
                        // labelled lines split by "\n", a form that adjustmentReadRealTimeData
                        // depends on.
                        Short coordinateType = (Short) (short) zi[10];
                        if (coordinateType == 0) {
                            value = "经度：" + CodeUtils.getFloatBig(zi, 2) + "\n" + "纬度：" + CodeUtils.getFloatBig(zi, 6);
                        } else if (coordinateType == 1 || coordinateType == 2) {
                            value = "经度：" + CodeUtils.getIntBig(zi, 2) + "\n" + "纬度：" + CodeUtils.getIntBig(zi, 6);
                        } else if (coordinateType == 3) {
                            value = "经度：" + CodeUtils.getFloatBig(zi, 2) + "\n" + "纬度：" + CodeUtils.getFloatBig(zi, 6);
                        }
                        break;
                }
                // 未识别的类型也会以空值加入
                realTimeValues.add(new RealTimeValue(id, type, value));

            } catch (UnsupportedEncodingException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }

        return realTimeValues;
    }

    /**
     * Maps parsed readings onto a fixed list of ten display rows. Row 0 is signal strength, row 1
     * is location, and rows 2 to 9 are nodes one to eight. Rows with no matching reading keep
     * status 0 and empty values. A later reading for the same id overwrites an earlier one.
     */
    public static List<RealTimeDataBean> adjustmentReadRealTimeData(List<RealTimeValue> realTimeValues, boolean isLocation) {

        List<RealTimeDataBean> realTimeDataBeans = new ArrayList<>();
        // These row positions are fixed. Every index used below relies on this exact order until
        // the optional removal at the end.
        realTimeDataBeans.add(new RealTimeDataBean("信号强度", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("位置信息", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点一", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点二", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点三", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点四", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点五", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点六", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点七", 0, "", ""));
        realTimeDataBeans.add(new RealTimeDataBean("节点八", 0, "", ""));

        for (RealTimeValue bean : realTimeValues) {

            int id = bean.getId();
            // A status id 10010 + k sets the status of row 2 + k. The number comes from the type
            // slot, where readRealTimeData stored zi[2].
            if (id >= 10010 && id <= 10017) {
                switch (id) {
                    case 10010:
                        realTimeDataBeans.get(2).setStatus(bean.getType());
                        break;
                    case 10011:
                        realTimeDataBeans.get(3).setStatus(bean.getType());
                        break;
                    case 10012:
                        realTimeDataBeans.get(4).setStatus(bean.getType());
                        break;
                    case 10013:
                        realTimeDataBeans.get(5).setStatus(bean.getType());
                        break;
                    case 10014:
                        realTimeDataBeans.get(6).setStatus(bean.getType());
                        break;
                    case 10015:
                        realTimeDataBeans.get(7).setStatus(bean.getType());
                        break;
                    case 10016:
                        realTimeDataBeans.get(8).setStatus(bean.getType());
                        break;
                    case 10017:
                        realTimeDataBeans.get(9).setStatus(bean.getType());
                        break;
                    default:
                        continue;
                }
            } else if (id==10002 || id==10003 || id==0 || id==1 || id==2 || id==3 || id==4 || id==5 || id==6 || id==7) {
                // Node id k, from 0 to 7, writes its type and text into row 2 + k. This matches
                // the status mapping, so a node's reading and status land in the same row.
                switch (id){
                    case 0:
                        realTimeDataBeans.get(2).setType(bean.getType());
                        realTimeDataBeans.get(2).setValue1(bean.getValue());
                        break;
                    case 1:
                        realTimeDataBeans.get(3).setType(bean.getType());
                        realTimeDataBeans.get(3).setValue1(bean.getValue());
                        break;
                    case 2:
                        realTimeDataBeans.get(4).setType(bean.getType());
                        realTimeDataBeans.get(4).setValue1(bean.getValue());
                        break;
                    case 3:
                        realTimeDataBeans.get(5).setType(bean.getType());
                        realTimeDataBeans.get(5).setValue1(bean.getValue());
                        break;
                    case 4:
                        realTimeDataBeans.get(6).setType(bean.getType());
                        realTimeDataBeans.get(6).setValue1(bean.getValue());
                        break;
                    case 5:
                        realTimeDataBeans.get(7).setType(bean.getType());
                        realTimeDataBeans.get(7).setValue1(bean.getValue());
                        break;
                    case 6:
                        realTimeDataBeans.get(8).setType(bean.getType());
                        realTimeDataBeans.get(8).setValue1(bean.getValue());
                        break;
                    case 7:
                        realTimeDataBeans.get(9).setType(bean.getType());
                        realTimeDataBeans.get(9).setValue1(bean.getValue());
                        break;
                }
                if (id == 10002){
                    // Any signal reading marks row 0 with status 1, whatever its value.
                    realTimeDataBeans.get(0).setStatus(1);
                    realTimeDataBeans.get(0).setType(bean.getType());
                    realTimeDataBeans.get(0).setValue1(bean.getValue());
                }else if(id == 10003){
                    realTimeDataBeans.get(1).setType(bean.getType());
                    // The location text must contain a newline, as built by the coordinate case of
                    // readRealTimeData. The part before the first "\n" becomes value1 and the rest
                    // becomes value2. A null value or one without a newline makes substring or
                    // parseFloat throw out of this method.
                    realTimeDataBeans.get(1).setValue1(bean.getValue().substring(0, bean.getValue().indexOf("\n")));
                    realTimeDataBeans.get(1).setValue2(bean.getValue().substring(bean.getValue().indexOf("\n") + 1));
                    // After the full-width colon in each line a number is parsed. The status is 0
                    // only when both numbers are zero. For example, "经度：0.0\n纬度：0.0" gives 0, and
                    // a longitude of 116.3 gives 1.
                    realTimeDataBeans.get(1).setStatus(Float.parseFloat(realTimeDataBeans.get(1).getValue1().substring(realTimeDataBeans.get(1).getValue1().indexOf("：")+ 1)) == 0f && Float.parseFloat(realTimeDataBeans.get(1).getValue2().substring(realTimeDataBeans.get(1).getValue2().indexOf("：")+ 1)) == 0f ? 0 : 1);
                }

            }

        }

        // The location row is removed only after filling, so the index mapping above always holds
        // while filling. Without location, the nodes sit at indices 1 to 8 of the returned list.
        if(!isLocation){
            realTimeDataBeans.remove(1);
        }
        return realTimeDataBeans;
    }

    /**
     * 下位机参数查询方式 搜集名字 转成数组
     */
    public static byte[] allDeviceParams() {
        // Builds the same ids, in the same order, as callDeviceBasicParam followed by
        // callDeviceSlotParam, giving 60 ids. neatenIDsCall then writes a length of 6 + 120 + 2 =
        // 128 and a frame of 13 + 120 + 5 = 138 bytes.
        List<Short> readWriteParams = new ArrayList<>();
        readWriteParams.add((short) 19);//设备数据采集时间间隔
        readWriteParams.add((short) 20);//服务器地址
        readWriteParams.add((short) 21);//服务器端口
        readWriteParams.add((short) 3446);//设备版本信息
        readWriteParams.add((short) 3473);//模块轮询时间间隔
        readWriteParams.add((short) 3474);//模块响应超时时间
        readWriteParams.add((short) 4831);//设备地址
        readWriteParams.add((short) 4835);//物联网卡ICCID
        readWriteParams.add((short) 4837);//波特率
        readWriteParams.add((short) 4838);//校验位
        readWriteParams.add((short) 5606);//PASSWORD连接服务器登陆密码
        readWriteParams.add((short) 5878);//首次上报延时

        readWriteParams.add((short) 61);//主动读取第一路从站地址
        readWriteParams.add((short) 62);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 64);//主动读取第一路寄存器起始地址
        readWriteParams.add((short) 65);//主动读取第一路数据长度 不超过65535
        readWriteParams.add((short) 66);//主动读取第二路从站地址
        readWriteParams.add((short) 67);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 69);//主动读取第二路寄存器起始地址
        readWriteParams.add((short) 70);//主动读取第二路数据长度 不超过65535
        readWriteParams.add((short) 71);//主动读取第三路从站地址
        readWriteParams.add((short) 72);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 74);//主动读取第三路寄存器起始地址
        readWriteParams.add((short) 75);//主动读取第三路数据长度 不超过65535
        readWriteParams.add((short) 76);//主动读取第四路从站地址
        readWriteParams.add((short) 77);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 79);//主动读取第四路寄存器起始地址
        readWriteParams.add((short) 80);//主动读取第四路数据长度 不超过65535
        readWriteParams.add((short) 81);//主动读取第五路从站地址
        readWriteParams.add((short) 82);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 84);//主动读取第五路寄存器起始地址
        readWriteParams.add((short) 85);//主动读取第五路数据长度 不超过65535
        readWriteParams.add((short) 86);//主动读取第六路从站地址
        readWriteParams.add((short) 87);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 89);//主动读取第六路寄存器起始地址
        readWriteParams.add((short) 90);//主动读取第六路数据长度 不超过65535
        readWriteParams.add((short) 91);//主动读取第七路从站地址
        readWriteParams.add((short) 92);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 94);//主动读取第七路寄存器起始地址
        readWriteParams.add((short) 95);//主动读取第七路数据长度 不超过65535
        readWriteParams.add((short) 96);//主动读取第八路从站地址
        readWriteParams.add((short) 97);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 99);//主动读取第八路寄存器起始地址
        readWriteParams.add((short) 100);//主动读取第八路数据长度 不超过65535

        readWriteParams.add((short) 3479);// ENUM (functionCode)
        readWriteParams.add((short) 3483);
        readWriteParams.add((short) 3487);
        readWriteParams.add((short) 3491);
        readWriteParams.add((short) 3495);
        readWriteParams.add((short) 3499);
        readWriteParams.add((short) 3503);
        readWriteParams.add((short) 3507);
        readWriteParams.add((short) 4791);// ENUM (dataType)
        readWriteParams.add((short) 4792);
        readWriteParams.add((short) 4793);
        readWriteParams.add((short) 4794);
        readWriteParams.add((short) 4795);
        readWriteParams.add((short) 4796);
        readWriteParams.add((short) 4797);
        readWriteParams.add((short) 4798);
        return neatenIDsCall(readWriteParams);
    }


    /**
     * 下位机参数查询方式 搜集名字 转成数组
     */
    public static byte[] callDeviceBasicParam() {
        // Twelve basic ids give a length field of 6 + 24 + 2 = 32 and a finished frame of 13 + 24
        // + 5 = 42 bytes.
        List<Short> readWriteParams = new ArrayList<>();
        readWriteParams.add((short) 19);//设备数据采集时间间隔
        readWriteParams.add((short) 20);//服务器地址
        readWriteParams.add((short) 21);//服务器端口
        readWriteParams.add((short) 3446);//设备版本信息
        readWriteParams.add((short) 3473);//模块轮询时间间隔
        readWriteParams.add((short) 3474);//模块响应超时时间
        readWriteParams.add((short) 4831);//设备地址
        readWriteParams.add((short) 4835);//物联网卡ICCID
        readWriteParams.add((short) 4837);//波特率
        readWriteParams.add((short) 4838);//校验位
        readWriteParams.add((short) 5606);//PASSWORD连接服务器登陆密码
        readWriteParams.add((short) 5878);//首次上报延时
        return neatenIDsCall(readWriteParams);
    }

    /**
     * 下位机参数查询方式 搜集名字 转成数组
     */
    public static byte[] callDeviceSlotParam() {
        List<Short> readWriteParams = new ArrayList<>();
        // Each of the eight routes uses a block of five ids starting at 61 + 5(k-1). The block
        // holds the slave address, the work state, the start register at +3 and the register count
        // at +4, so route 2 starts at 66. getDeviceSlotsParam reads these same ids back.
        readWriteParams.add((short) 61);//主动读取第一路从站地址
        readWriteParams.add((short) 62);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 64);//主动读取第一路寄存器起始地址
        readWriteParams.add((short) 65);//主动读取第一路数据长度 不超过65535
        readWriteParams.add((short) 66);//主动读取第二路从站地址
        readWriteParams.add((short) 67);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 69);//主动读取第二路寄存器起始地址
        readWriteParams.add((short) 70);//主动读取第二路数据长度 不超过65535
        readWriteParams.add((short) 71);//主动读取第三路从站地址
        readWriteParams.add((short) 72);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 74);//主动读取第三路寄存器起始地址
        readWriteParams.add((short) 75);//主动读取第三路数据长度 不超过65535
        readWriteParams.add((short) 76);//主动读取第四路从站地址
        readWriteParams.add((short) 77);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 79);//主动读取第四路寄存器起始地址
        readWriteParams.add((short) 80);//主动读取第四路数据长度 不超过65535
        readWriteParams.add((short) 81);//主动读取第五路从站地址
        readWriteParams.add((short) 82);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 84);//主动读取第五路寄存器起始地址
        readWriteParams.add((short) 85);//主动读取第五路数据长度 不超过65535
        readWriteParams.add((short) 86);//主动读取第六路从站地址
        readWriteParams.add((short) 87);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 89);//主动读取第六路寄存器起始地址
        readWriteParams.add((short) 90);//主动读取第六路数据长度 不超过65535
        readWriteParams.add((short) 91);//主动读取第七路从站地址
        readWriteParams.add((short) 92);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 94);//主动读取第七路寄存器起始地址
        readWriteParams.add((short) 95);//主动读取第七路数据长度 不超过65535
        readWriteParams.add((short) 96);//主动读取第八路从站地址
        readWriteParams.add((short) 97);//工作状态  ENUM (enableStatus)
        readWriteParams.add((short) 99);//主动读取第八路寄存器起始地址
        readWriteParams.add((short) 100);//主动读取第八路数据长度 不超过65535

        // The function code ids go up in steps of 4, from 3479 for route 1 to 3507 for route 8.
        readWriteParams.add((short) 3479);// ENUM (functionCode)
        readWriteParams.add((short) 3483);
        readWriteParams.add((short) 3487);
        readWriteParams.add((short) 3491);
        readWriteParams.add((short) 3495);
        readWriteParams.add((short) 3499);
        readWriteParams.add((short) 3503);
        readWriteParams.add((short) 3507);
        // The data type ids are consecutive, from 4791 for route 1 to 4798 for route 8.
        readWriteParams.add((short) 4791);// ENUM (dataType)
        readWriteParams.add((short) 4792);
        readWriteParams.add((short) 4793);
        readWriteParams.add((short) 4794);
        readWriteParams.add((short) 4795);
        readWriteParams.add((short) 4796);
        readWriteParams.add((short) 4797);
        readWriteParams.add((short) 4798);
        return neatenIDsCall(readWriteParams);
    }

    /**
     * Turns a map from getDataMap, filled by a reply to callDeviceBasicParam or allDeviceParams,
     * into a DeviceConfigSetBean. Most entries go through Objects.requireNonNull, so a reply
     * missing one of those ids throws NullPointerException instead of giving a partial bean.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        deviceConfigSetBean.setAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));// 设备地址
        // 0x0013 is id 19, the same collection interval id listed as 19 in the query builders.
        deviceConfigSetBean.setDataUploadInterval(CodeUtils.getShortBigU(dataMap.get((short) 0x0013), 0));// 采集间隔
        deviceConfigSetBean.setFirstUploadDelay(CodeUtils.getShortBigU(dataMap.get((short) 5878), 0)); //首次上报延时

        try {
            // The server address and ICCID are decoded as GBK text; if that charset is
            // unavailable, both fields are left unset and the remaining fields are still filled.
            deviceConfigSetBean.setUrl(new String(dataMap.get((short) 20), "GBK"));//服务器地址
            deviceConfigSetBean.setIccid(new String(dataMap.get((short) 4835), "GBK"));//iccid
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The port is read as an unsigned 16-bit value, so ports above 32767 stay positive.
        deviceConfigSetBean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 21)), 0));
        deviceConfigSetBean.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));
        StringBuilder sb = new StringBuilder();
        // The version is the two first bytes of id 3446 written in hex and joined by a dot. For
        // example, bytes 0x01 and 0x0A give "V1.a".
        String sDown = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0]);
        String sUp = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1]);
        sb.append(sDown).append(".").append(sUp);
        deviceConfigSetBean.setVersion("V" + sb.toString());
        deviceConfigSetBean.setPollInterval485(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 3473)), 0));
        deviceConfigSetBean.setTimeout485(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 3474)), 0));

        deviceConfigSetBean.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 4837)), 0));
        // The parity setting is the raw first byte of id 4838, kept signed.
        deviceConfigSetBean.setParity_check(Objects.requireNonNull(dataMap.get((short) 4838))[0]);

        return deviceConfigSetBean;
    }

    /**
     * Turns a map from getDataMap into eight SlotParamsBean objects, numbered 1 to 8 in order.
     * Each route reads its five-id block and its function code and data type ids, the same ids
     * callDeviceSlotParam lists. Any missing id throws NullPointerException.
     */
    public static List<SlotParamsBean> getDeviceSlotsParam(Map<Short, byte[]> dataMap) {
        List<SlotParamsBean> slotBeans = new ArrayList<>();
        SlotParamsBean slotParamsBean_1 = new SlotParamsBean();
        slotParamsBean_1.setSlotNum(1);
        // 0x003e is id 62 and 0x003d is id 61. A route counts as enabled only when its state byte
        // is exactly 1.
        slotParamsBean_1.setEnable(Objects.requireNonNull(dataMap.get((short) 0x003e))[0] == 1);
        slotParamsBean_1.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3479))[0]);
        // The slave address byte is turned into an unsigned value: 0xF7 arrives as -9 and is
        // stored as 247.
        slotParamsBean_1.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 0x003d))[0] < 0 ? (dataMap.get((short) 0x003d))[0] + 256 : (dataMap.get((short) 0x003d))[0]));
        // 0x0040 and 0x0041 are ids 64 and 65, the start register and register count, both read as
        // unsigned 16-bit numbers.
        slotParamsBean_1.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0040)), 0));
        slotParamsBean_1.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0041)), 0));
        slotParamsBean_1.setDataType(Objects.requireNonNull(dataMap.get((short) 4791))[0]);
        slotBeans.add(slotParamsBean_1);


        // Routes 2 to 8 repeat the route 1 steps with the ids shifted by 5 per route. The function
        // code id shifts by 4 and the data type id by 1.
        SlotParamsBean slotParamsBean_2 = new SlotParamsBean();
        slotParamsBean_2.setSlotNum(2);
        slotParamsBean_2.setEnable(Objects.requireNonNull(dataMap.get((short) 67))[0] == 1);
        slotParamsBean_2.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3483))[0]);
        slotParamsBean_2.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 66))[0] < 0 ? (dataMap.get((short) 66))[0] + 256 : (dataMap.get((short) 66))[0]));
        slotParamsBean_2.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 69)), 0));
        slotParamsBean_2.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 70)), 0));
        slotParamsBean_2.setDataType(Objects.requireNonNull(dataMap.get((short) 4792))[0]);
        slotBeans.add(slotParamsBean_2);

        SlotParamsBean slotParamsBean_3 = new SlotParamsBean();
        slotParamsBean_3.setSlotNum(3);
        slotParamsBean_3.setEnable(Objects.requireNonNull(dataMap.get((short) 72))[0] == 1);
        slotParamsBean_3.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3487))[0]);
        slotParamsBean_3.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 71))[0] < 0 ? (dataMap.get((short) 71))[0] + 256 : (dataMap.get((short) 71))[0]));
        slotParamsBean_3.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 74)), 0));
        slotParamsBean_3.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 75)), 0));
        slotParamsBean_3.setDataType(Objects.requireNonNull(dataMap.get((short) 4793))[0]);
        slotBeans.add(slotParamsBean_3);

        SlotParamsBean slotParamsBean_4 = new SlotParamsBean();
        slotParamsBean_4.setSlotNum(4);
        slotParamsBean_4.setEnable(Objects.requireNonNull(dataMap.get((short) 77))[0] == 1);
        slotParamsBean_4.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3491))[0]);
        slotParamsBean_4.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 76))[0] < 0 ? (dataMap.get((short) 76))[0] + 256 : (dataMap.get((short) 76))[0]));
        slotParamsBean_4.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 79)), 0));
        slotParamsBean_4.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 80)), 0));
        slotParamsBean_4.setDataType(Objects.requireNonNull(dataMap.get((short) 4794))[0]);
        slotBeans.add(slotParamsBean_4);

        SlotParamsBean slotParamsBean_5 = new SlotParamsBean();
        slotParamsBean_5.setSlotNum(5);
        slotParamsBean_5.setEnable(Objects.requireNonNull(dataMap.get((short) 82))[0] == 1);
        slotParamsBean_5.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3495))[0]);
        slotParamsBean_5.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 81))[0] < 0 ? (dataMap.get((short) 81))[0] + 256 : (dataMap.get((short) 81))[0]));
        slotParamsBean_5.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 84)), 0));
        slotParamsBean_5.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 85)), 0));
        slotParamsBean_5.setDataType(Objects.requireNonNull(dataMap.get((short) 4795))[0]);
        slotBeans.add(slotParamsBean_5);

        SlotParamsBean slotParamsBean_6 = new SlotParamsBean();
        slotParamsBean_6.setSlotNum(6);
        slotParamsBean_6.setEnable(Objects.requireNonNull(dataMap.get((short) 87))[0] == 1);
        slotParamsBean_6.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3499))[0]);
        slotParamsBean_6.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 86))[0] < 0 ? (dataMap.get((short) 86))[0] + 256 : (dataMap.get((short) 86))[0]));
        slotParamsBean_6.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 89)), 0));
        slotParamsBean_6.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 90)), 0));
        slotParamsBean_6.setDataType(Objects.requireNonNull(dataMap.get((short) 4796))[0]);
        slotBeans.add(slotParamsBean_6);

        SlotParamsBean slotParamsBean_7 = new SlotParamsBean();
        slotParamsBean_7.setSlotNum(7);
        slotParamsBean_7.setEnable(Objects.requireNonNull(dataMap.get((short) 92))[0] == 1);
        slotParamsBean_7.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3503))[0]);
        slotParamsBean_7.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 91))[0] < 0 ? (dataMap.get((short) 91))[0] + 256 : (dataMap.get((short) 91))[0]));
        slotParamsBean_7.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 94)), 0));
        slotParamsBean_7.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 95)), 0));
        slotParamsBean_7.setDataType(Objects.requireNonNull(dataMap.get((short) 4797))[0]);
        slotBeans.add(slotParamsBean_7);

        SlotParamsBean slotParamsBean_8 = new SlotParamsBean();
        slotParamsBean_8.setSlotNum(8);
        slotParamsBean_8.setEnable(Objects.requireNonNull(dataMap.get((short) 97))[0] == 1);
        slotParamsBean_8.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3507))[0]);
        slotParamsBean_8.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 96))[0] < 0 ? (dataMap.get((short) 96))[0] + 256 : (dataMap.get((short) 96))[0]));
        slotParamsBean_8.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 99)), 0));
        slotParamsBean_8.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 100)), 0));
        slotParamsBean_8.setDataType(Objects.requireNonNull(dataMap.get((short) 4798))[0]);
        slotBeans.add(slotParamsBean_8);

        return slotBeans;
    }

    /**
     * Builds a set command (0x30, 0x06) carrying one record: the two-byte id, a length of 1 and
     * the single value byte. The finished frame is 13 + 4 + 5 = 22 bytes.
     */
    public static byte[] deviceAction(short id, byte value) {
        List<Byte> byteLast = new ArrayList<>();
        byteLast.add((byte) 0xaa);
        byteLast.add((byte) 0x01);
        byteLast.add((byte) 0x00);

        List<Byte> parmList = new ArrayList<>();
        byte[] param2 = new byte[]{value};
        // The id bytes come from CodeUtils.getBytesBig, the same helper that setParams and
        // neatenIDsCall use for ids.
        byte[] param3 = CodeUtils.getBytesBig(id);

        for (int i = 0; i < param3.length; i++) {
            parmList.add(param3[i]);
        }
        parmList.add((byte) 0x01);
        parmList.add(param2[0]);

        // The length counts bytes from index 5 to the end of the payload: 6 fixed bytes, the 4
        // record bytes and the 2 count bytes, so 12.
        byte[] param2_2 = CodeUtils.getBytesBig((short) (6 + parmList.size() + 2));

        byteLast.add(param2_2[0]);
        byteLast.add(param2_2[1]);
        byteLast.add((byte) 0x00);
        byteLast.add((byte) 0x00);
        byteLast.add((byte) 0x00);
        byteLast.add((byte) 0x00);

        byteLast.add((byte) 0x30);
        byteLast.add((byte) 0x06);
        // The record count is written as a two-byte 1.
        param2 = CodeUtils.getBytesBig((short) 1);
        byteLast.add(param2[0]);
        byteLast.add(param2[1]);
        byteLast.addAll(parmList);
        // These five zeros are the slots getCmdByteArray overwrites with the check word, the CRC
        // and the end byte.
        byteLast.add((byte) 0x00);
        byteLast.add((byte) 0x00);
        byteLast.add((byte) 0x00);
        byteLast.add((byte) 0x00);
        byteLast.add((byte) 0x00);

        byte[] data2 = new byte[byteLast.size()];
        for (int k = 0; k < byteLast.size(); k++) {
            data2[k] = byteLast.get(k).byteValue();
        }
        return getCmdByteArray(data2);
    }

    /**
     * Builds one set command (0x30, 0x06) from a list of parameter records encoded by getBytes.
     * Because the length depends on the encoded size, the length field is left at zero at first
     * and patched once all records are appended.
     */
    public static byte[] setParams(List<OneparanBean> list) {

        List<Byte> zhen = new ArrayList<>();
        zhen.add((byte) 0xaa);
        zhen.add((byte) 0x01);
        zhen.add((byte) 0x00);
        zhen.add((byte) 0x00);
        // Indices 3 and 4 are placeholders for the length, and are set after the records are
        // added.
        zhen.add((byte) 0x00);
        zhen.add((byte) 0x00);
        zhen.add((byte) 0x00);
        zhen.add((byte) 0x00);
        zhen.add((byte) 0x00);
        zhen.add((byte) 0x30);
        zhen.add((byte) 0x06);

        byte[] d1 = new byte[2];
        // The count is the list size, so it includes entries for which getBytes returns null, even
        // though those add no bytes.
        d1 = CodeUtils.getBytesBig((short) list.size());
        zhen.add(d1[0]);
        zhen.add(d1[1]);
        for (int i = 0; i < list.size(); i++) {

            byte[] param = getBytes(list.get(i));
            if (param != null) {
                for (int k = 0; k < param.length; k++) {
                    zhen.add(param[k]);
                }
            }

        }
        // The size minus 5 counts bytes from index 5 to the end of the records. For example, one
        // INT16U record of 5 bytes makes the list 13 + 5 = 18 long, so the length is 13.
        d1 = CodeUtils.getBytesBig((short) (zhen.size() - 5));
        zhen.set(3, d1[0]);
        zhen.set(4, d1[1]);
        zhen.add((byte) 0x00);
        zhen.add((byte) 0x00);
        zhen.add((byte) 0x00);
        zhen.add((byte) 0x00);
        zhen.add((byte) 0x00);

        byte[] data2 = new byte[zhen.size()];
        for (int k = 0; k < zhen.size(); k++) {
            data2[k] = zhen.get(k).byteValue();
        }
        return getCmdByteArray(data2);

    }

    /**
     * 把每个设置参数的id 还有值用字节数组表示出来。返回每个id 和值的字节数组
     */
    public static byte[] getBytes(OneparanBean bean) {
        // A null bean gives null, which setParams skips. The record otherwise has the form
        // two-byte id, one length byte, then the value bytes.
        if (bean != null) {
            List<Byte> bytes = new ArrayList<Byte>();
            byte[] id = CodeUtils.getBytesBig(bean.id);
            bytes.add(id[0]);
            bytes.add(id[1]);
            // The type name is trimmed and matched without regard to case. An unmatched name
            // produces only the two id bytes, with no length byte.
            String type = bean.dataType.trim();


            if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {
                // The text is parsed as a short and then cut to one byte, so "200" is sent as 0xC8
                // and "-1" as 0xFF.
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    // A value that does not parse aborts the whole encoding with the parameter id
                    // in the message; setParams does not catch it.
                    throw new IllegalArgumentException("Invalid value for parameter " + bean.id, e);
                }

                bytes.add((byte) 1);
                byte value2 = (byte) value;
                bytes.add(value2);

            } else if (type.equalsIgnoreCase("INT16S")) {
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid value for parameter " + bean.id, e);
                }
                // The length byte comes from the helper's array length, not a fixed 2.
                byte[] values = CodeUtils.getBytesBig(value);
                bytes.add((byte) values.length);
                for (byte b : values) {
                    bytes.add(b);
                }
            } else if (type.equalsIgnoreCase("INT16U")) {
                // The value is parsed as an int so that 32768 to 65535 are accepted before
                // CodeUtils.getBytesBigShortU encodes them.
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid value for parameter " + bean.id, e);
                }

                byte[] values = CodeUtils.getBytesBigShortU(value);
                bytes.add((byte) values.length);
                for (byte b : values) {
                    bytes.add(b);
                }

            } else if (type.equalsIgnoreCase("INT16VERSION")) {
                // Version values are sent as a length of zero with no value bytes.
                bytes.add((byte) 0);


            } else if (type.equalsIgnoreCase("INT32S")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid value for parameter " + bean.id, e);
                }

                byte[] values = CodeUtils.getBytesBig(value);
                bytes.add((byte) values.length);
                for (byte b : values) {
                    bytes.add(b);
                }
            } else if (type.equalsIgnoreCase("INT32U")) {
                // The value is parsed as a long so that values above the int range can reach
                // CodeUtils.getBytesIntBigU.
                long value = 0;
                try {
                    value = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid value for parameter " + bean.id, e);
                }

                byte[] values = CodeUtils.getBytesIntBigU(value);
                bytes.add((byte) values.length);
                for (byte b : values) {
                    bytes.add(b);
                }


            } else if (type.equalsIgnoreCase("FLOAT")) {
                float value = 0;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid value for parameter " + bean.id, e);
                }
                byte[] values = CodeUtils.getBytesBig(value);
                bytes.add((byte) values.length);
                for (byte b : values) {
                    bytes.add(b);
                }


            } else if (type.equalsIgnoreCase("CHAR")) {
                // Takes only the first character; an empty value is sent as 0.
                byte v = TextUtils.isEmpty(bean.value) ? 0 : CodeUtils.getByte((bean.value).charAt(0));
                bytes.add((byte) 1);
                bytes.add(v);
            } else if (type.equalsIgnoreCase("STRING")) {
                try {
                    // The length is cast to one byte, so text of 256 or more GBK bytes gets a
                    // wrapped length. For example, 300 bytes are labelled 44.
                    byte[] values = bean.value.getBytes("GBK");
                    bytes.add((byte) values.length);
                    for (byte b : values) {
                        bytes.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    // If GBK is unavailable, the record keeps only its id bytes, with no length
                    // byte.
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("PASSWORD")) {
                // The password is sent as ASCII bytes, the same charset getDeviceParam uses to
                // read it back.
                byte[] values = bean.value.getBytes(StandardCharsets.US_ASCII);
                bytes.add((byte) values.length);
                for (byte b : values) {
                    bytes.add(b);
                }


            } else if (type.equalsIgnoreCase("HEXSTRING")) {

                byte[] values = CodeUtils.getBytes(bean.value);
                bytes.add((byte) values.length);
                for (byte b : values) {
                    bytes.add(b);
                }

            } else if (type.equalsIgnoreCase("BCD")) {

                byte[] values = CodeUtils.getBytes(bean.value);
                bytes.add((byte) values.length);
                for (byte b : values) {
                    bytes.add(b);
                }

            } else if (type.equalsIgnoreCase("IP")) {
                String address = bean.value.trim();
                if (TextUtils.isEmpty(address)) {
                    address = "";

                }
                // An empty address gives a count of 0 and no part bytes.
                String[] ss = address.isEmpty() ? new String[0] : address.split("\\.");
                bytes.add((byte) ss.length);
                for (String s : ss) {

                    short ipPart = 0;
                    try {
                        // A part that does not parse is sent as 0, so "10.x.0.1" becomes 10, 0, 0,
                        // 1.
                        ipPart = Short.parseShort(s);
                    } catch (Exception e) {
                    }
                    byte value2 = (byte) ipPart;
                    bytes.add(value2);
                }

            }
            // The boxed list is copied into a plain array in order.
            byte[] data2 = new byte[bytes.size()];
            for (int k = 0; k < bytes.size(); k++) {
                data2[k] = bytes.get(k).byteValue();
            }

            return data2;
        }
        return null;
    }

    /**
     * Builds a query frame (0x30, 0x05) that asks for the listed parameter ids, each written as
     * two bytes after a two-byte count. The count is a short, so the list must hold fewer than
     * 32768 ids.
     */
    public static byte[] neatenIDsCall(List<Short> ids) {

        List<Byte> byteList = new ArrayList<>();
        short idsNum = (short) ids.size();
        byteList.add((byte) 0xaa);
        byteList.add((byte) 0x01);
        byteList.add((byte) 0x00);

        // For n ids the length is 6 + 2n + 2, covering bytes from index 5 to the last id. For
        // example, 12 ids give 32.
        short idsNums = (short) (6 + idsNum * 2 + 2);
        byte[] idsmBytes = CodeUtils.getBytesBig(idsNums);

        byteList.add(idsmBytes[0]);
        byteList.add(idsmBytes[1]);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);

        byteList.add((byte) 0x30);
        byteList.add((byte) 0x05);
        idsmBytes = CodeUtils.getBytesBig(idsNum);

        byteList.add(idsmBytes[0]);
        byteList.add(idsmBytes[1]);
        for (Short id : ids) {
            byte[] data = CodeUtils.getBytesBig(id.shortValue());
            byteList.add(data[0]);
            byteList.add(data[1]);
        }
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);

        byte[] data2 = new byte[byteList.size()];
        for (int k = 0; k < byteList.size(); k++) {
            data2[k] = byteList.get(k).byteValue();
        }
        return getCmdByteArray(data2);
    }

    /**
     * Splits a query reply into a map from parameter id to its raw value bytes, for getDeviceParam
     * and getDeviceSlotsParam. A null reply, a short one or a bad length gives an empty map, and a
     * truncated record ends parsing with the earlier entries kept.
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> map = new HashMap<Short, byte[]>();
        map.clear();
        if (data == null || data.length < 13) {
            return map;
        }
        // In replies the length field sits at offset 5, and the payload starts at offset 13 with
        // length-6 bytes. For example, a length of 20 copies 14 bytes, data[13] through data[26].
        int datalen1 = CodeUtils.getShortBigU(data, 5);
        int datalen = datalen1 - 6;
        // The payload must hold at least the two-byte count and must fit inside the reply.
        if (datalen < 2 || 13 + datalen > data.length) {
            return map;
        }
        byte[] data1 = new byte[datalen];
        System.arraycopy(data, 13, data1, 0, datalen);
        // The record count is the first two bytes of the payload; records follow from payload
        // offset 2.
        int num = CodeUtils.getShortBig(data1, 0);


        int i2 = 2;
        int id;
        for (int i = 0; i < num; i++) {
            if (i2 + 3 > datalen) {
                break;
            }
            byte small = (byte) (data1[i2] & 0xff);
            byte big = (byte) (data1[i2 + 1] & 0xff);
            id = CodeUtils.getShortBig(new byte[]{small, big}, 0);
            int lengths = data1[i2 + 2] & 0xff;
            if (i2 + 3 + lengths > datalen) {
                break;
            }
            byte[] zi = new byte[lengths];
            System.arraycopy(data1, i2 + 3, zi, 0, lengths);


            for (int i1 = 0; i1 < lengths; i1++) {
                zi[i1] &= 0xff;
            }
            i2 = i2 + 3 + lengths;
            // Ids are cast to short, and a repeated id replaces the earlier value.
            map.put((short) id, zi);
        }


        return map;
    }


    /**
     * Completes a frame in place. The caller must leave five bytes at the end: a two-byte check
     * word, a two-byte CRC and an end byte. The frame must be at least five bytes long.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        byte[] dwSum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = dwSum[0];
        cmd[cmd.length - 4] = dwSum[1];

        // The CRC covers everything except its own two bytes and the end byte, check word
        // included. That is why the check word has to be written first; reversing the steps would
        // give a CRC that no longer matches the frame.
        short crc16 = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc16);
        cmd[cmd.length - 2] = CRC16.getlo(crc16);
        // 0x16 closes every frame.
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }

    /**
     * Chooses the EncryKey entry for a frame by summing all bytes before the five trailer slots.
     */
    private static int getdwsum(byte[] bytes) {
        long sum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            // Bytes are summed as unsigned values, so 0xAA adds 170, not -86.
            int k = bytes[i] < 0 ? bytes[i] + 256 : bytes[i];

            sum += k;
        }
        // Both the sum and the constant are non-negative, so the XOR is non-negative and the
        // remainder always lies in 0..31, a valid EncryKey index. Only the low five bits of the
        // sum affect the result.
        long s = (sum ^ 0x78eafb8dL) % 32;

        return EncryKey[(int) s];

    }


}
