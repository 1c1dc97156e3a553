/*
 * Builds the byte frames sent to a device whose settings and readings are addressed by 16-bit IDs,
 * and decodes the frames it sends back. Each builder lays out a header, a command byte (0x05 read,
 * 0x06 write, 0x09 real-time), an ID or ID-value body and five zeroed trailer bytes. It then hands
 * the array to getCmdByteArray, which writes a key-table checksum, a CRC16 and the 0x16 tail. Read
 * replies go through getDataMap into an ID-to-bytes map, which getDeviceParam and
 * getDeviceSlotsParam turn into setting beans. Real-time replies go through readRealTimeData into
 * RealTimeValue records, which adjustmentReadRealTimeData folds into nine display rows; the key
 * table read by getdwsum is the only shared state.
 */
package com.dornera.networktypedevice;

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

/**
 * Every method is static and the key table is the only field; nothing in this class writes to it,
 * so calls need no instance and no set-up order.
 */
public class BlueToothCodeUtil {
    // 32位密钥表
    static int[] EncryKey = {0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * 查询实时数据的命令
     */
    public static byte[] callRealTimeData() {
        // Sixteen bytes: bytes 3-4 (0x00, 0x06) give a length of 6, counting bytes 5 to 10. Byte
        // 10 (0x09) is the command code that readRealTimeData later expects at byte 12 of the
        // reply. This frame has no parameter count, so the five zero bytes from index 11 serve
        // only as trailer placeholders.
        byte[] realTimeData = {(byte) 0xAA, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x30, 0x09, 0x00, 0x00, 0x00, 0x00, 0x00};
        // getCmdByteArray writes checksum, CRC and tail into this same array and returns it; the
        // array initializer above creates a new array on each call, so callers never share a
        // frame.
        return getCmdByteArray(realTimeData);
    }

    /**
     * Decodes a real-time reply: after the guard below, byte 15 gives the record count and records
     * follow from byte 16, each a 2-byte ID, a 1-byte length and that many value bytes. Inside a
     * value, byte 0 is a marker used only by the string type, byte 1 is the type code and the
     * payload starts at byte 2. Records come back in reply order and are meant for
     * adjustmentReadRealTimeData.
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        List<RealTimeValue> realTimeValues = new ArrayList<>();
        realTimeValues.clear();

        // Input that is null, shorter than 16 bytes, does not start with 0x55 or lacks command
        // 0x09 at byte 12 yields an empty list instead of an exception.
        if (data == null || data.length < 16 || data[0] != 0x55 || data[12] != 0x9) {
            return realTimeValues;
        }
        // The count byte is read unsigned, so 0xC8 means 200 records; the loop still stops early
        // if the array runs out first.
        final int data_count = data[15] & 0xff;

        int index = 16;
        for (int i = 0; i < data_count; i++) {
            // Three bytes are needed for the ID and the length; a truncated record ends parsing
            // but keeps the records already decoded.
            if (index + 3 > data.length) {
                break;
            }
            byte[] indexData_short = new byte[2];
            indexData_short[0] = (byte) (data[index] & 0xff);
            indexData_short[1] = (byte) (data[index + 1] & 0xff);
            short index_short = CodeUtils.getShortBig(indexData_short, 0);
            // The length byte is masked, so 0x80 to 0xFF mean 128 to 255 and never a negative
            // size.
            int length = ((short) (data[index + 2] & 0xff));
            if (index + 3 + length > data.length) {
                break;
            }
            byte[] realTimeValue = new byte[length];
            System.arraycopy(data, index + 3, realTimeValue, 0, length);
            for (int k = 0; k < realTimeValue.length; k++) {
                realTimeValue[k] = (byte) (realTimeValue[k] & 0xff);   // 将 byte 转换为无符号
            }
            // The index moves past the record before the skip checks below, so a record that is
            // too short is dropped without losing step with the next one.
            index = index + 3 + length;

            if (realTimeValue.length < 2) {
                continue;
            }
            short dataType = (short) realTimeValue[1];
            // minValueLength gives the bytes each type needs counted from offset 0, so the
            // fixed-width reads below stay inside the value; a 5-byte value of type 4 is skipped
            // because it needs 6.
            if (realTimeValue.length < minValueLength(dataType)) {
                continue;
            }
            String strValue = null;
            // Only the record with ID 15000 logs its type code; the log does not change the
            // result.
            if (index_short == 15000) {
                Log.i("datatype", "--->" + dataType);
            }
            try {
                switch (dataType) {
                    case 0:
                        // Type 0 prints the byte signed, so 0xFF becomes "-1".
                        strValue = "" + realTimeValue[2];
                        break;
                    case 1:
                        // Type 1 prints the byte unsigned: a stored -56 (0xC8) becomes "200".
                        if (realTimeValue[2] < 0) {
                            strValue = "" + (realTimeValue[2] + 256);
                        } else {
                            strValue = "" + realTimeValue[2];
                        }
                        break;
                    case 2://2:  INT16S
                        strValue = "" + CodeUtils.getShortBig(realTimeValue, 2);
                        break;
                    case 3://3:  INT16U
                        strValue = "" + CodeUtils.getShortBigU(realTimeValue, 2);
                        break;
                    case 4://4:  INT32S
                        strValue = "" + CodeUtils.getIntBig(realTimeValue, 2);
                        break;
                    case 5://5:  INT32U
                        strValue = "" + CodeUtils.getIntBigU(realTimeValue, 2);
                        break;
                    case 6://6:  FLOAT
                        strValue = "" + CodeUtils.getFloatBig(realTimeValue, 2);
                        break;
                    case 7://7:  DOUBLE
                        strValue = "" + CodeUtils.getDoubleBig(realTimeValue, 2);
                        break;
                    case 8://8:  ENUM
                        // Only 0, 1 and 2 produce text; any other enum byte leaves strValue null,
                        // and the record is still added below with a null value.
                        if (realTimeValue[2] == 0) {
                            strValue = "0";
                        } else if (realTimeValue[2] == 1) {
                            strValue = "1";
                        } else if (realTimeValue[2] == 2) {
                            strValue = "2";
                        }
                        break;
                    case 9://9:  两个short值，以";"分隔
                        // Two 16-bit values from offsets 2 and 4 joined by ";", for example
                        // "120;-5"; adjustmentReadRealTimeData splits this form into two analog
                        // readings.
                        strValue = CodeUtils.getShortBig(realTimeValue, 2) + ";" + CodeUtils.getShortBig(realTimeValue, 4);
                        break;
                    case 10://10: STRING
                        int trimLength = 0;
                        // The marker in byte 0 sets how many trailing bytes are not part of the
                        // text: 13 for 0x03, 9 for 0x02, 4 for 0x01 and none for any other marker.
                        if (realTimeValue[0] == 0x03) {
                            trimLength = 13;
                        } else if (realTimeValue[0] == 0x02) {
                            trimLength = 9;
                        } else if (realTimeValue[0] == 0x01) {
                            trimLength = 4;
                        }
                        //跳过前2个字节，并按类型标识截掉尾部的字节
                        int strLen = Math.max(0, realTimeValue.length - 2 - trimLength);
                        // Worked case: a 20-byte value with marker 0x02 keeps 20 - 2 - 9 = 9 text
                        // bytes from offset 2; a 5-byte value with marker 0x01 gives -1, clamped
                        // to 0, so the text is empty.
                        byte[] strData = new byte[strLen];
                        System.arraycopy(realTimeValue, 2, strData, 0, strLen);
                        // Decoded as GBK; if the charset is unsupported the catch below drops only
                        // this record.
                        strValue = new String(strData, "GBK");
                        break;
                    case 11://11: 经纬度，第10个字节为坐标类型
                        // Byte 10 selects how the two coordinates are stored; minValueLength
                        // requires 11 bytes for type 11, so this index always exists here.
                        int jwType = realTimeValue[10] & 0xFF;

                        switch (jwType) {
                            case 0:
                                // Coordinate types 0 and 3 store both values as floats at offsets
                                // 2 and 6, types 1 and 2 store them as 32-bit integers, and any
                                // other coordinate type leaves strValue null.
                                float baiduJ = CodeUtils.getFloatBig(realTimeValue, 2);
                                float baiduW = CodeUtils.getFloatBig(realTimeValue, 6);
                                strValue = "经度：" + baiduJ + "\n" + "纬度：" + baiduW;
                                break;
                            case 1:
                            case 2:
                                int gaodeATengxunJ = CodeUtils.getIntBig(realTimeValue, 2);
                                int gaodeATengxunW = CodeUtils.getIntBig(realTimeValue, 6);
                                strValue = "经度：" + gaodeATengxunJ + "\n" + "纬度：" + gaodeATengxunW;
                                break;
                            case 3:
                                float gpsJ = CodeUtils.getFloatBig(realTimeValue, 2);
                                float gpsW = CodeUtils.getFloatBig(realTimeValue, 6);
                                strValue = "经度：" + gpsJ + "\n" + "纬度：" + gpsW;
                                break;
                        }
                        break;
                    default:
                        break;

                }
                // Every record that passed the length checks is added, including those with an
                // unknown type code whose value is therefore null.
                realTimeValues.add(new RealTimeValue(index_short, dataType, strValue));
            } catch (UnsupportedEncodingException e) {
                // Reached only from the GBK decode; the record is dropped and the loop continues
                // with the next one.
                e.printStackTrace();
            }
        }
        return realTimeValues;
    }

    /**
     * Minimum value length per type code is the 2 prefix bytes plus the payload width: 1-byte
     * types need 3, 16-bit types 4, 32-bit types, the float and the pair of shorts 6, the double
     * 10, and coordinates 11 so that byte 10 can be read. Strings and unknown codes need only the
     * prefix.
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
     * Folds decoded records into nine rows for display: row 0 is the connection state and rows 1
     * to 8 are eight nodes. The list is walked twice because a node's text depends on its status,
     * and the status record may come after the value record in the input.
     */
    public static List<RealTimeDataBean> adjustmentReadRealTimeData(List<RealTimeValue> valuelist) {

        List<RealTimeDataBean> dataList = new ArrayList<>();

        // The fixed positions used below (0 for the connection row, n for node n) depend on this
        // insertion order.
        dataList.add(new RealTimeDataBean("信号强度", 0, "", ""));
        dataList.add(new RealTimeDataBean("节点一", 0, "", ""));
        dataList.add(new RealTimeDataBean("节点二", 0, "", ""));
        dataList.add(new RealTimeDataBean("节点三", 0, "", ""));
        dataList.add(new RealTimeDataBean("节点四", 0, "", ""));
        dataList.add(new RealTimeDataBean("节点五", 0, "", ""));
        dataList.add(new RealTimeDataBean("节点六", 0, "", ""));
        dataList.add(new RealTimeDataBean("节点七", 0, "", ""));
        dataList.add(new RealTimeDataBean("节点八", 0, "", ""));

        // First pass: IDs 10010 to 10017 carry the status of nodes one to eight, stored on rows 1
        // to 8.
        for (RealTimeValue realTimeValue : valuelist) {
            int id = realTimeValue.getId();
            //查找节点一至节点八是否启用、离线
            if (id >= 10010 && id <= 10017) {
                switch (id) {
                    case 10010: //节点一
                        // The value must be decimal integer text; Integer.parseInt throws
                        // NumberFormatException for null, which readRealTimeData produces for an
                        // unknown type or an enum byte outside 0 to 2.
                        dataList.get(1).setStatus(Integer.parseInt(realTimeValue.getValue()));
                        break;
                    case 10011: //节点二
                        dataList.get(2).setStatus(Integer.parseInt(realTimeValue.getValue()));
                        break;
                    case 10012: //节点三
                        dataList.get(3).setStatus(Integer.parseInt(realTimeValue.getValue()));
                        break;
                    case 10013: //节点四
                        dataList.get(4).setStatus(Integer.parseInt(realTimeValue.getValue()));
                        break;
                    case 10014: //节点五
                        dataList.get(5).setStatus(Integer.parseInt(realTimeValue.getValue()));
                        break;
                    case 10015: //节点六
                        dataList.get(6).setStatus(Integer.parseInt(realTimeValue.getValue()));
                        break;
                    case 10016: //节点七
                        dataList.get(7).setStatus(Integer.parseInt(realTimeValue.getValue()));
                        break;
                    case 10017: //节点八
                        dataList.get(8).setStatus(Integer.parseInt(realTimeValue.getValue()));
                        break;
                }

            }
        }

        // Second pass: ID 10002 fills the connection row and IDs 0 to 7 fill node rows 1 to 8,
        // reading the status set in the first pass.
        for (RealTimeValue realTimeValue : valuelist) {
            int id = realTimeValue.getId();

            if (id == 10002 || id == 10003 || id == 0 || id == 1 ||
                    id == 2 || id == 3 || id == 4 || id == 5 || id == 6 || id == 7) {
                if (id == 10002) {      //信号强度
                    dataList.get(0).setType(realTimeValue.getType());
                    // Status is reset to 0 and raised to 1 only for "100"; "1" and "0" pick the
                    // two not-connected texts, and any other value leaves the text as the row was
                    // built.
                    dataList.get(0).setStatus(0);
                    if ("100".equals(realTimeValue.getValue())) {
                        dataList.get(0).setValue1("已连接WIFI，已连接服务器");
                        dataList.get(0).setStatus(1);
                    } else if ("1".equals(realTimeValue.getValue())) {
                        dataList.get(0).setValue1("已连接WIFI，未连接服务器");
                    } else if ("0".equals(realTimeValue.getValue())) {
                        dataList.get(0).setValue1("未连接WIFI，未连接服务器");
                    }
                } else {
                    // Each case below repeats the same logic for one node, with record ID n
                    // writing row n + 1.
                    switch (id) {       //节点一
                        case 0:
                            dataList.get(1).setType(realTimeValue.getType());
                            // Status 0 shows the not-enabled text, 2 the offline text and 1 the
                            // value itself; any other status leaves the text unchanged.
                            if (dataList.get(1).getStatus() == 0) {
                                dataList.get(1).setValue1("未启用");
                            } else if (dataList.get(1).getStatus() == 1) {
                                // A value holding ";" comes from a type 9 record: "120;-5" puts
                                // "120" after the first analog label and "-5" after the second.
                                if (realTimeValue.getValue() != null && realTimeValue.getValue().contains(";")) {
                                    String s[] = realTimeValue.getValue().split(";");
                                    dataList.get(1).setValue1("模拟量1：" + s[0]);
                                    dataList.get(1).setValue2("模拟量2：" + s[1]);
                                } else {
                                    dataList.get(1).setValue1(realTimeValue.getValue());
                                }
                            } else if (dataList.get(1).getStatus() == 2) {
                                dataList.get(1).setValue1("离线");
                            }
                            break;
                        case 1:        //节点二
                            dataList.get(2).setType(realTimeValue.getType());
                            if (dataList.get(2).getStatus() == 0) {
                                dataList.get(2).setValue1("未启用");
                            } else if (dataList.get(2).getStatus() == 1) {
                                if (realTimeValue.getValue() != null && realTimeValue.getValue().contains(";")) {
                                    String s[] = realTimeValue.getValue().split(";");
                                    dataList.get(2).setValue1("模拟量1：" + s[0]);
                                    dataList.get(2).setValue2("模拟量2：" + s[1]);
                                } else {
                                    dataList.get(2).setValue1(realTimeValue.getValue());
                                }
                            } else if (dataList.get(2).getStatus() == 2) {
                                dataList.get(2).setValue1("离线");
                            }
                            break;
                        case 2:        //节点三
                            dataList.get(3).setType(realTimeValue.getType());
                            if (dataList.get(3).getStatus() == 0) {
                                dataList.get(3).setValue1("未启用");
                            } else if (dataList.get(3).getStatus() == 1) {
                                if (realTimeValue.getValue() != null && realTimeValue.getValue().contains(";")) {
                                    String s[] = realTimeValue.getValue().split(";");
                                    dataList.get(3).setValue1("模拟量1：" + s[0]);
                                    dataList.get(3).setValue2("模拟量2：" + s[1]);
                                } else {
                                    dataList.get(3).setValue1(realTimeValue.getValue());
                                }
                            } else if (dataList.get(3).getStatus() == 2) {
                                dataList.get(3).setValue1("离线");
                            }
                            break;
                        case 3:        //节点四
                            dataList.get(4).setType(realTimeValue.getType());
                            if (dataList.get(4).getStatus() == 0) {
                                dataList.get(4).setValue1("未启用");
                            } else if (dataList.get(4).getStatus() == 1) {
                                if (realTimeValue.getValue() != null && realTimeValue.getValue().contains(";")) {
                                    String s[] = realTimeValue.getValue().split(";");
                                    dataList.get(4).setValue1("模拟量1：" + s[0]);
                                    dataList.get(4).setValue2("模拟量2：" + s[1]);
                                } else {
                                    dataList.get(4).setValue1(realTimeValue.getValue());
                                }
                            } else if (dataList.get(4).getStatus() == 2) {
                                dataList.get(4).setValue1("离线");
                            }
                            break;
                        case 4:        //节点五
                            dataList.get(5).setType(realTimeValue.getType());
                            if (dataList.get(5).getStatus() == 0) {
                                dataList.get(5).setValue1("未启用");
                            } else if (dataList.get(5).getStatus() == 1) {
                                if (realTimeValue.getValue() != null && realTimeValue.getValue().contains(";")) {
                                    String s[] = realTimeValue.getValue().split(";");
                                    dataList.get(5).setValue1("模拟量1：" + s[0]);
                                    dataList.get(5).setValue2("模拟量2：" + s[1]);
                                } else {
                                    dataList.get(5).setValue1(realTimeValue.getValue());
                                }
                            } else if (dataList.get(5).getStatus() == 2) {
                                dataList.get(5).setValue1("离线");
                            }
                            break;
                        case 5:        //节点六
                            dataList.get(6).setType(realTimeValue.getType());
                            if (dataList.get(6).getStatus() == 0) {
                                dataList.get(6).setValue1("未启用");
                            } else if (dataList.get(6).getStatus() == 1) {
                                if (realTimeValue.getValue() != null && realTimeValue.getValue().contains(";")) {
                                    String s[] = realTimeValue.getValue().split(";");
                                    dataList.get(6).setValue1("模拟量1：" + s[0]);
                                    dataList.get(6).setValue2("模拟量2：" + s[1]);
                                } else {
                                    dataList.get(6).setValue1(realTimeValue.getValue());
                                }
                            } else if (dataList.get(6).getStatus() == 2) {
                                dataList.get(6).setValue1("离线");
                            }
                            break;
                        case 6:        //节点七
                            dataList.get(7).setType(realTimeValue.getType());
                            if (dataList.get(7).getStatus() == 0) {
                                dataList.get(7).setValue1("未启用");
                            } else if (dataList.get(7).getStatus() == 1) {
                                if (realTimeValue.getValue() != null && realTimeValue.getValue().contains(";")) {
                                    String s[] = realTimeValue.getValue().split(";");
                                    dataList.get(7).setValue1("模拟量1：" + s[0]);
                                    dataList.get(7).setValue2("模拟量2：" + s[1]);
                                } else {
                                    dataList.get(7).setValue1(realTimeValue.getValue());
                                }
                            } else if (dataList.get(7).getStatus() == 2) {
                                dataList.get(7).setValue1("离线");
                            }
                            break;
                        case 7:        //节点八
                            dataList.get(8).setType(realTimeValue.getType());
                            if (dataList.get(8).getStatus() == 0) {
                                dataList.get(8).setValue1("未启用");
                            } else if (dataList.get(8).getStatus() == 1) {
                                if (realTimeValue.getValue() != null && realTimeValue.getValue().contains(";")) {
                                    String s[] = realTimeValue.getValue().split(";");
                                    dataList.get(8).setValue1("模拟量1：" + s[0]);
                                    dataList.get(8).setValue2("模拟量2：" + s[1]);
                                } else {
                                    dataList.get(8).setValue1(realTimeValue.getValue());
                                }
                            } else if (dataList.get(8).getStatus() == 2) {
                                dataList.get(8).setValue1("离线");
                            }
                            break;
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * 函数：      查询基本参数与全部通道参数
     */
    public static byte[] allDeviceParams() {
        // Requests, in one read frame and in the same order, the 18 basic IDs and the 48 channel
        // IDs used by the two methods below: 66 IDs, so the length field is 66 * 2 + 8 = 140.
        List<Short> idList = new ArrayList<>();
        //基本参数
        idList.add((short) 1);
        idList.add((short) 2);
        idList.add((short) 13);
        idList.add((short) 14);
        idList.add((short) 15);
        idList.add((short) 16);
        idList.add((short) 32);
        idList.add((short) 3446);
        idList.add((short) 3473);//数采周期
        idList.add((short) 3474);//数采超时
        idList.add((short) 4833);
        idList.add((short) 4834);
        idList.add((short) 4835);
        idList.add((short) 4836);
        idList.add((short) 4837);
        idList.add((short) 4838);
        idList.add((short) 5606);
        idList.add((short) 5878);
        //1-8通道
        idList.add((short) 61);
        idList.add((short) 62);
        idList.add((short) 64);
        idList.add((short) 65);
        idList.add((short) 66);
        idList.add((short) 67);
        idList.add((short) 69);
        idList.add((short) 70);
        idList.add((short) 71);
        idList.add((short) 72);
        idList.add((short) 74);
        idList.add((short) 75);
        idList.add((short) 76);
        idList.add((short) 77);
        idList.add((short) 79);
        idList.add((short) 80);
        idList.add((short) 81);
        idList.add((short) 82);
        idList.add((short) 84);
        idList.add((short) 85);
        idList.add((short) 86);
        idList.add((short) 87);
        idList.add((short) 89);
        idList.add((short) 90);
        idList.add((short) 91);
        idList.add((short) 92);
        idList.add((short) 94);
        idList.add((short) 95);
        idList.add((short) 96);
        idList.add((short) 97);
        idList.add((short) 99);
        idList.add((short) 100);
        //功能码配置
        idList.add((short) 3479);
        idList.add((short) 3483);
        idList.add((short) 3487);
        idList.add((short) 3491);
        idList.add((short) 3495);
        idList.add((short) 3499);
        idList.add((short) 3503);
        idList.add((short) 3507);
        //数据类型
        idList.add((short) 4791);
        idList.add((short) 4792);
        idList.add((short) 4793);
        idList.add((short) 4794);
        idList.add((short) 4795);
        idList.add((short) 4796);
        idList.add((short) 4797);
        idList.add((short) 4798);
        // Between them these IDs cover every key that getDeviceParam and getDeviceSlotsParam look
        // up, so one reply through getDataMap can feed both.
        return neatenIDsCall(idList);
    }

    /**
     * 函数：      查询基本参数
     */
    public static byte[] callDeviceBasicParam() {
        // Lists exactly the 18 IDs that getDeviceParam reads, so a reply to this frame, run
        // through getDataMap, holds every key that method requires.
        List<Short> idList = new ArrayList<>();
        //基本参数
        idList.add((short) 1);
        idList.add((short) 2);
        idList.add((short) 13);
        idList.add((short) 14);
        idList.add((short) 15);
        idList.add((short) 16);
        idList.add((short) 32);
        idList.add((short) 3446);
        idList.add((short) 3473);//数采周期
        idList.add((short) 3474);//数采超时
        idList.add((short) 4833);
        idList.add((short) 4834);
        idList.add((short) 4835);
        idList.add((short) 4836);
        idList.add((short) 4837);
        idList.add((short) 4838);//校验位
        idList.add((short) 5606);
        idList.add((short) 5878);
        return neatenIDsCall(idList);
    }

    /**
     * 函数：      查询全部通道参数
     */
    public static byte[] callDeviceSlotParam() {
        // Lists the 48 IDs getDeviceSlotsParam reads: for channel k from 0 to 7, slave address 61
        // + 5k, enable flag 62 + 5k, register start 64 + 5k and register count 65 + 5k, then
        // function code 3479 + 4k and data type 4791 + k.
        List<Short> idList = new ArrayList<>();
        //1-8通道
        idList.add((short) 61);
        idList.add((short) 62);
        idList.add((short) 64);
        idList.add((short) 65);
        idList.add((short) 66);
        idList.add((short) 67);
        idList.add((short) 69);
        idList.add((short) 70);
        idList.add((short) 71);
        idList.add((short) 72);
        idList.add((short) 74);
        idList.add((short) 75);
        idList.add((short) 76);
        idList.add((short) 77);
        idList.add((short) 79);
        idList.add((short) 80);
        idList.add((short) 81);
        idList.add((short) 82);
        idList.add((short) 84);
        idList.add((short) 85);
        idList.add((short) 86);
        idList.add((short) 87);
        idList.add((short) 89);
        idList.add((short) 90);
        idList.add((short) 91);
        idList.add((short) 92);
        idList.add((short) 94);
        idList.add((short) 95);
        idList.add((short) 96);
        idList.add((short) 97);
        idList.add((short) 99);
        idList.add((short) 100);
        //功能码配置
        idList.add((short) 3479);
        idList.add((short) 3483);
        idList.add((short) 3487);
        idList.add((short) 3491);
        idList.add((short) 3495);
        idList.add((short) 3499);
        idList.add((short) 3503);
        idList.add((short) 3507);
        //数据类型
        idList.add((short) 4791);
        idList.add((short) 4792);
        idList.add((short) 4793);
        idList.add((short) 4794);
        idList.add((short) 4795);
        idList.add((short) 4796);
        idList.add((short) 4797);
        idList.add((short) 4798);
        return neatenIDsCall(idList);
    }

    /**
     * 获取设置的参数
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Expects a map from getDataMap holding every ID in callDeviceBasicParam; fields read
        // through Objects.requireNonNull throw NullPointerException when absent, and an empty
        // array for a field read by index throws ArrayIndexOutOfBoundsException.
        DeviceConfigSetBean params = new DeviceConfigSetBean();

        //模块地址
        params.setAddress(CodeUtils.getHexString(dataMap.get((short) 4836)));
        //IP获取方式
        params.setIpFrom(Objects.requireNonNull(dataMap.get((short) 16))[0]);
        StringBuilder staticIP = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 13)).length; i++) {
            staticIP.append((short) (Objects.requireNonNull(dataMap.get((short) 13))[i] & 0xff)).append(".");
        }
        // Drops the trailing dot; an empty array gives an empty string because nothing was
        // appended.
        staticIP = staticIP.toString().endsWith(".") ? new StringBuilder(staticIP.substring(0, staticIP.length() - 1)) : staticIP;
        //静态IP
        params.setStaticIP(staticIP.toString());
        StringBuilder subnetMask = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 14)).length; i++) {
            subnetMask.append((short) (Objects.requireNonNull(dataMap.get((short) 14))[i] & 0xff)).append(".");
        }
        subnetMask = subnetMask.toString().endsWith(".") ? new StringBuilder(subnetMask.substring(0, subnetMask.length() - 1)) : subnetMask;
        //子网掩码
        params.setSubnetMask(subnetMask.toString());
        StringBuilder gatewayAddress = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 15)).length; i++) {
            gatewayAddress.append((short) (Objects.requireNonNull(dataMap.get((short) 15))[i] & 0xff)).append(".");
        }
        gatewayAddress = gatewayAddress.toString().endsWith(".") ? new StringBuilder(gatewayAddress.substring(0, gatewayAddress.length() - 1)) : gatewayAddress;
        //网关地址
        params.setGatewayAddress(gatewayAddress.toString());
        //数据上传间隔
        params.setDataUploadInterval(CodeUtils.getShortBigU(dataMap.get((short) 32), 0));
        //首次上传延时
        params.setFirstUploadDelay(CodeUtils.getShortBigU(dataMap.get((short) 5878), 0));
        //IP/URL域名
        try {
            // The address text is decoded as GBK; a charset failure leaves the URL unset while the
            // remaining fields are still filled.
            params.setUrl(new String(dataMap.get((short) 2), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //端口号
        params.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 1)), 0));
        //密码
        params.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));
        //模块版本
        String firmwareVersion_H = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0] & 0xff);
        String firmwareVersion_L = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1] & 0xff);
        // Both version bytes are printed in lowercase hex without padding, so 0x02 and 0x1A give
        // "V2.1a".
        String cur_m_version = firmwareVersion_H + "." + firmwareVersion_L;
        params.setVersion("V" + cur_m_version);
        //WIFI账号
        //wifi密码
        //MAC地址
        try {
            // The three text fields share one try, so a charset failure on the first leaves all
            // three unset.
            params.setWifiAccount(new String(dataMap.get((short) 4833), "GBK"));
            params.setWifiPassword(new String(dataMap.get((short) 4834), "GBK"));
            params.setMacAddress(new String(dataMap.get((short) 4835), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //数采周期
        params.setPollInterval485(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 3473)), 0));
        //数采超时
        params.setTimeout485(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 3474)), 0));
        //波特率
        params.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 4837)), 0));
        //校验位
        params.setParity_check(Objects.requireNonNull(dataMap.get((short) 4838))[0]);

        return params;
    }

    /**
     * 获取通道配置的参数数据
     */
    public static List<SlotParamsBean> getDeviceSlotsParam(Map<Short, byte[]> dataMap) {

        // Builds eight channel beans with slot numbers 1 to 8 in list order from the IDs listed in
        // callDeviceSlotParam; a missing key throws NullPointerException through
        // Objects.requireNonNull.
        List<SlotParamsBean> slotParams = new ArrayList<>();

        SlotParamsBean slot0 = new SlotParamsBean();//1通道
        slot0.setSlotNum(1);//槽号
        // A channel counts as enabled only when the first byte is exactly 0x01; any other value,
        // 0x02 included, means disabled.
        slot0.setEnable(Objects.requireNonNull(dataMap.get((short) 62))[0] == 0x01);//是否启用
        slot0.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3479))[0]);//功能码
        // The slave address byte is widened to unsigned: a stored -9 (0xF7) becomes 247.
        slot0.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 61))[0] < 0 ? dataMap.get((short) 61)[0] + 256 : dataMap.get((short) 61)[0]));//从站地址(slaveStationAddress)
        slot0.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 64)), 0));//寄存器起始地址
        slot0.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 65)), 0));//寄存器个数
        slot0.setDataType(Objects.requireNonNull(dataMap.get((short) 4791))[0]);//数据类型
        slotParams.add(slot0);

        SlotParamsBean slot1 = new SlotParamsBean();//2通道
        slot1.setSlotNum(2);//槽号
        slot1.setEnable(Objects.requireNonNull(dataMap.get((short) 67))[0] == 0x01);//是否启用
        slot1.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3483))[0]);//功能码
        slot1.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 66))[0] < 0 ? dataMap.get((short) 66)[0] + 256 : dataMap.get((short) 66)[0]));//从站地址(slaveStationAddress)
        slot1.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 69)), 0));//寄存器起始地址
        slot1.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 70)), 0));//寄存器个数
        slot1.setDataType(Objects.requireNonNull(dataMap.get((short) 4792))[0]);//数据类型
        slotParams.add(slot1);

        SlotParamsBean slot2 = new SlotParamsBean();//3通道
        slot2.setSlotNum(3);//槽号
        slot2.setEnable(Objects.requireNonNull(dataMap.get((short) 72))[0] == 0x01);//是否启用
        slot2.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3487))[0]);//功能码
        slot2.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 71))[0] < 0 ? dataMap.get((short) 71)[0] + 256 : dataMap.get((short) 71)[0]));//从站地址(slaveStationAddress)
        slot2.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 74)), 0));//寄存器起始地址
        slot2.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 75)), 0));//寄存器个数
        slot2.setDataType(Objects.requireNonNull(dataMap.get((short) 4793))[0]);//数据类型
        slotParams.add(slot2);

        SlotParamsBean slot3 = new SlotParamsBean();//4通道
        slot3.setSlotNum(4);//槽号
        slot3.setEnable(Objects.requireNonNull(dataMap.get((short) 77))[0] == 0x01);//是否启用
        slot3.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3491))[0]);//功能码
        slot3.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 76))[0] < 0 ? dataMap.get((short) 76)[0] + 256 : dataMap.get((short) 76)[0]));//从站地址(slaveStationAddress)
        slot3.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 79)), 0));//寄存器起始地址
        slot3.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 80)), 0));//寄存器个数
        slot3.setDataType(Objects.requireNonNull(dataMap.get((short) 4794))[0]);//数据类型
        slotParams.add(slot3);

        SlotParamsBean slot4 = new SlotParamsBean();//5通道
        slot4.setSlotNum(5);//槽号
        slot4.setEnable(Objects.requireNonNull(dataMap.get((short) 82))[0] == 0x01);//是否启用
        slot4.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3495))[0]);//功能码
        slot4.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 81))[0] < 0 ? dataMap.get((short) 81)[0] + 256 : dataMap.get((short) 81)[0]));//从站地址(slaveStationAddress)
        slot4.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 84)), 0));//寄存器起始地址
        slot4.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 85)), 0));//寄存器个数
        slot4.setDataType(Objects.requireNonNull(dataMap.get((short) 4795))[0]);//数据类型
        slotParams.add(slot4);

        SlotParamsBean slot5 = new SlotParamsBean();//6通道
        slot5.setSlotNum(6);//槽号
        slot5.setEnable(Objects.requireNonNull(dataMap.get((short) 87))[0] == 0x01);//是否启用
        slot5.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3499))[0]);//功能码
        slot5.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 86))[0] < 0 ? dataMap.get((short) 86)[0] + 256 : dataMap.get((short) 86)[0]));//从站地址(slaveStationAddress)
        slot5.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 89)), 0));//寄存器起始地址
        slot5.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 90)), 0));//寄存器个数
        slot5.setDataType(Objects.requireNonNull(dataMap.get((short) 4796))[0]);//数据类型
        slotParams.add(slot5);

        SlotParamsBean slot6 = new SlotParamsBean();//7通道
        slot6.setSlotNum(7);//槽号
        slot6.setEnable(Objects.requireNonNull(dataMap.get((short) 92))[0] == 0x01);//是否启用
        slot6.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3503))[0]);//功能码
        slot6.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 91))[0] < 0 ? dataMap.get((short) 91)[0] + 256 : dataMap.get((short) 91)[0]));//从站地址(slaveStationAddress)
        slot6.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 94)), 0));//寄存器起始地址
        slot6.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 95)), 0));//寄存器个数
        slot6.setDataType(Objects.requireNonNull(dataMap.get((short) 4797))[0]);//数据类型
        slotParams.add(slot6);

        SlotParamsBean slot7 = new SlotParamsBean();//8通道
        slot7.setSlotNum(8);//槽号
        slot7.setEnable(Objects.requireNonNull(dataMap.get((short) 97))[0] == 0x01);//是否启用
        slot7.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 3507))[0]);//功能码
        slot7.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 96))[0] < 0 ? dataMap.get((short) 96)[0] + 256 : dataMap.get((short) 96)[0]));//从站地址(slaveStationAddress)
        slot7.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 99)), 0));//寄存器起始地址
        slot7.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 100)), 0));//寄存器个数
        slot7.setDataType(Objects.requireNonNull(dataMap.get((short) 4798))[0]);//数据类型
        slotParams.add(slot7);

        return slotParams;
    }

    /**
     * 函数：      对指定ID的点写入一个字节的值，生成发送给模块的命令
     * 参数说明:
     * id  ：点的ID值
     * data：设置此点的值
     */
    public static byte[] deviceAction(short id, byte value) {
        // Builds a write frame for one ID carrying a single byte: 0xAA 0x01 0x00, two length
        // bytes, four zeros, 0x30 0x06, a parameter count of 1, a 4-byte body and five trailer
        // bytes filled later.
        List<Byte> byteList = new ArrayList<>();
        byteList.add((byte) 0xAA);  //帧头
        byteList.add((byte) 0x01);
        byteList.add((byte) 0x00);

        List<Byte> body = new ArrayList<>();
        byte[] byteData = {value};
        // The body is the 2-byte ID, a data length of 1, then the value byte.
        byte[] idArray = CodeUtils.getBytesBig(id);
        for (byte b : idArray) {
            body.add(b);
        }
        body.add((byte) 0x01);//数据长度
        //设置的数据
        for (byte aByteData : byteData) {
            body.add(aByteData);
        }
        // Length counts from byte 5 up to the trailer: 6 fixed header bytes, 2 count bytes and the
        // 4-byte body, so it is always 12 here and the whole frame is 22 bytes.
        int size = body.size() + 6 + 2;
        byte[] length = CodeUtils.getBytesBig((short) size);//length
        byteList.add(length[0]);
        byteList.add(length[1]);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x30);
        byteList.add((byte) 0x06);  //写参数
        //参数个数
        byte[] bodyStart = CodeUtils.getBytesBig((short) 1);
        // The count of 1 is written as two bytes, matching the single ID-value entry in the body.
        byteList.add(bodyStart[0]);
        byteList.add(bodyStart[1]);
        byteList.addAll(body);
        //校验值
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        //CRC
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        //TAIL
        byteList.add((byte) 0x00);
        byte[] byteArray = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            byteArray[i] = byteList.get(i);
        }
        // The five trailing zeros are overwritten by getCmdByteArray with checksum, CRC and tail.
        return getCmdByteArray(byteArray);
    }

    /**
     * 函数：      对指定ID-VALUE结构数据设置值发送给模块
     * 作用：      对指定ID-VALUE结构数据设置值发送给模块
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // Builds one write frame for many ID-value entries; each bean is encoded by getBytes and
        // appended in list order, and the length is patched in once the body is known.
        List<Byte> byteList = new ArrayList<>();
        byteList.add((byte) 0xAA);  //帧头
        byteList.add((byte) 0x01);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);  //length，后面填入
        byteList.add((byte) 0x00);  //length，后面填入
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);

        byteList.add((byte) 0x30);
        byteList.add((byte) 0x06);  //写参数
        //参数个数
        byte[] body = CodeUtils.getBytesBig((short) list.size());
        // The count written here is list.size(), null entries included.
        byteList.add(body[0]);
        byteList.add(body[1]);

        for (int i = 0; i < list.size(); i++) {
            // getBytes returns null for a null bean, which adds no bytes; a bad numeric value
            // throws IllegalArgumentException out of this method.
            byte[] arrays = getBytes(list.get(i));
            if (arrays != null) {
                for (byte aByte : arrays) {
                    byteList.add(aByte);
                }
            }
        }
        // Length is everything before the trailer minus the first five bytes. Example: one INT16U
        // entry (5 bytes) gives 13 + 5 = 18 bytes so far and a length of 13; the finished frame is
        // 23 bytes.
        byte[] length = CodeUtils.getBytesBig((short) (byteList.size() - 5));
        byteList.set(3, length[0]);
        byteList.set(4, length[1]);
        //校验值
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        //CRC
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        //TAIL
        byteList.add((byte) 0x00);
        byte[] byteArray = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            byteArray[i] = byteList.get(i);
        }
        return getCmdByteArray(byteArray);
    }

    /**
     * Returns the id (2 bytes), a length byte and the value bytes, or null for a null bean. A type
     * that is not listed gives only the id, with no length byte. Numeric text that fails to parse
     * throws IllegalArgumentException.
     */
    public static byte[] getBytes(OneparanBean bean) {
        if (bean != null) {
            List<Byte> byteList = new ArrayList<>();
            // Every encoding starts with the 2-byte ID from CodeUtils.getBytesBig, even when the
            // type is not recognised below.
            byte[] idArray = CodeUtils.getBytesBig(bean.id);
            byteList.add(idArray[0]);
            byteList.add(idArray[1]);

            // Type names are matched ignoring case and surrounding spaces, so " int16u " selects
            // the INT16U branch.
            String type = bean.dataType.trim();
            if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {
                short value = 0;
                try {
                    // INT8U and INT8S share this path: the text is parsed as a short and cut to
                    // its low byte, so "200" is sent as 0xC8 and "300" as 0x2C.
                    value = Short.parseShort(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                byte data_len = 1;
                byteList.add(data_len);
                byteList.add((byte) (value));
            } else if (type.equalsIgnoreCase("INT16S")) {
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                byte[] valByte = CodeUtils.getBytesBig(value);
                byte data_len = (byte) valByte.length;
                byteList.add(data_len);
                for (byte aValByte : valByte) {
                    byteList.add(aValByte);
                }
            } else if (type.equalsIgnoreCase("INT16U")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                // INT16U is parsed as int so values up to 65535 fit; CodeUtils.getBytesBigShortU
                // encodes them, and the length byte is the size of the array it returns.
                byte[] valByte = CodeUtils.getBytesBigShortU(value);
                byte data_len = (byte) valByte.length;
                byteList.add(data_len);
                for (byte aValByte : valByte) {
                    byteList.add(aValByte);
                }
            } else if (type.equalsIgnoreCase("INT16VERSION")) {
                // This type sends the ID with length 0 and no value bytes, whatever bean.value
                // holds.
                byte data_len = (byte) 0;
                byteList.add(data_len);
            } else if (type.equalsIgnoreCase("INT32S")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                byte[] valByte = CodeUtils.getBytesBig(value);
                byte data_len = (byte) valByte.length;
                byteList.add(data_len);
                for (byte aValByte : valByte) {
                    byteList.add(aValByte);
                }
            } else if (type.equalsIgnoreCase("INT32U")) {
                // Parsed as long so values above Integer.MAX_VALUE, such as 4000000000, are
                // accepted before CodeUtils.getBytesIntBigU encodes them.
                long value = 0;
                try {
                    value = Long.parseLong(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                byte[] valByte = CodeUtils.getBytesIntBigU(value);
                byte data_len = (byte) valByte.length;
                byteList.add(data_len);
                for (byte aValByte : valByte) {
                    byteList.add(aValByte);
                }
            } else if (type.equalsIgnoreCase("FLOAT")) {
                float value = 0;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception ex) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, ex);
                }
                byte[] valByte = CodeUtils.getBytesBig(value);
                byte data_len = (byte) valByte.length;
                byteList.add(data_len);
                for (byte aValByte : valByte) {
                    byteList.add(aValByte);
                }
            } else if (type.equalsIgnoreCase("CHAR")) {
                // Only the first character of the value is sent; an empty value is sent with
                // length 0.
                if (TextUtils.isEmpty(bean.value)) {
                    byteList.add((byte) 0);
                } else {
                    byte value = CodeUtils.getByte(bean.value.charAt(0));
                    byte data_len = 1;
                    byteList.add(data_len);
                    byteList.add(value);
                }
            } else if (type.equalsIgnoreCase("STRING")) {
                byte[] value = null;
                try {
                    // The length byte is the GBK byte count, so a CJK character counts as two; a
                    // charset failure leaves only the ID in the output.
                    value = bean.value.getBytes("GBK");
                    byte data_len = (byte) value.length;
                    byteList.add(data_len);
                    for (byte aValByte : value) {
                        byteList.add(aValByte);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("PASSWORD")) {
                byte[] value = null;
                // Password text is encoded as US-ASCII; characters outside ASCII become the
                // charset's replacement byte.
                value = bean.value.getBytes(StandardCharsets.US_ASCII);
                byte data_len = (byte) value.length;
                byteList.add(data_len);
                for (byte aValByte : value) {
                    byteList.add(aValByte);
                }
            } else if (type.equalsIgnoreCase("HEXSTRING") || type.equalsIgnoreCase("BCD")) {
                byte[] value = null;
                // HEXSTRING and BCD both hand the text to CodeUtils.getBytes and send the
                // resulting bytes with their count.
                value = CodeUtils.getBytes(bean.value);
                byte data_len = (byte) value.length;
                byteList.add(data_len);
                for (byte b : value) {
                    byteList.add(b);
                }
            } else if (type.equalsIgnoreCase("IP")) {
                String val = bean.value.trim();
                if (TextUtils.isEmpty(val)) {
                    val = "";
                }
                val = val.trim();
                // The empty check matters because "".split would return one empty part; an empty
                // address is sent as length 0 with no bytes.
                String[] strArr = val.isEmpty() ? new String[0] : val.split("\\.");
                byteList.add((byte) strArr.length);
                for (String s : strArr) {
                    short ipPart = 0;
                    try {
                        // A part that does not parse is sent as 0, and a parsed number is cut to
                        // its low byte, so "256" also becomes 0.
                        ipPart = Short.parseShort(s);
                    } catch (Exception e) {
                    }
                    byteList.add((byte) ipPart);
                }
            }
            byte[] byteArray = new byte[byteList.size()];
            for (int i = 0; i < byteList.size(); i++) {
                byteArray[i] = byteList.get(i);
            }
            return byteArray;
        }
        return null;
    }

    /**
     * Builds a read frame asking for each ID in list order: header, 0x30 0x05, the ID count, the
     * IDs at two bytes each, and five trailer bytes filled by getCmdByteArray.
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> byteList = new ArrayList<>();
        short listSize = (short) ids.size();
        byteList.add((byte) 0xAA);  //帧头
        byteList.add((byte) 0x01);
        byteList.add((byte) 0x00);
        // Length counts from byte 5 to the trailer: 6 header bytes, 2 count bytes and 2 per ID, so
        // two IDs give 12 and a 22-byte frame.
        byte[] length = CodeUtils.getBytesBig((short) (listSize * 2 + 6 + 2));
        byteList.add(length[0]);
        byteList.add(length[1]);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x30);
        byteList.add((byte) 0x05);  //读参数
        byte[] size = CodeUtils.getBytesBig(listSize);
        byteList.add(size[0]);
        byteList.add(size[1]);
        for (short id : ids) {
            byte[] bodyIDs = CodeUtils.getBytesBig(id);
            byteList.add(bodyIDs[0]);
            byteList.add(bodyIDs[1]);
        }
        //校验值
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        //CRC
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        //TAIL
        byteList.add((byte) 0x00);
        byte[] byteArray = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            byteArray[i] = byteList.get(i);
        }
        return getCmdByteArray(byteArray);
    }

    /**
     * Parses a read reply into ID-to-value bytes. Bytes 5-6 hold the length, and the body starts
     * at byte 13 and is length - 6 bytes long; it begins with a 2-byte entry count followed by
     * entries of a 2-byte ID, a 1-byte length and the value.
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> map = new HashMap<>();
        map.clear();
        // Replies shorter than the 13-byte header give an empty map.
        if (data == null || data.length < 13) {
            return map;
        }
        byte[] length = new byte[2];//length
        System.arraycopy(data, 5, length, 0, length.length);
        // The length is read as unsigned 16-bit, 0 to 65535.
        int bodyLen = CodeUtils.getShortBigU(length, 0);
        // Rejects a body too short for the count field or one that runs past the array; a length
        // of 13 means a 7-byte body at bytes 13 to 19, so data must hold at least 20 bytes.
        if (bodyLen - 6 < 2 || 13 + bodyLen - 6 > data.length) {
            return map;
        }
        byte[] body = new byte[bodyLen - 6];
        System.arraycopy(data, 13, body, 0, body.length);//提取包体数据
        int body_machine = 2;
        int dataLength = 0;
        // The count is read signed, so a count field above 0x7FFF is negative and yields no
        // entries.
        int j_count = CodeUtils.getShortBig(body, 0);           //字段个数
        for (int i = 0; i < j_count; i++) {

            // A truncated entry stops the loop; entries already read stay in the map.
            if (body_machine + 3 > body.length) {
                break;
            }
            byte[] idIndex = new byte[]{(byte) (body[body_machine] & 0xff), (byte) (body[body_machine + 1] & 0xff)};
            body_machine += idIndex.length;
            short name_id = CodeUtils.getShortBig(idIndex, 0);//字段ID

            length = new byte[1];
            length[0] = body[body_machine];
            body_machine++;
            // The length is unsigned, 0 to 255; a zero length stores an empty array under the ID.
            dataLength = (short) (length[0] & 0xff);//数据长度
            if (body_machine + dataLength > body.length) {
                break;
            }

            byte[] temp1 = new byte[dataLength];//字段数据
            System.arraycopy(body, body_machine, temp1, 0, temp1.length);
            byte[] temp2 = new byte[dataLength];

            for (int k = 0; k < temp1.length; k++) {
                temp2[k] = (byte) (temp1[k] & 0xff);   // 将 byte 转换为无符号
            }
            temp1 = temp2;
            body_machine += temp1.length;
            // HashMap.put keeps the last entry when an ID repeats. Example body 00 01 00 20 02 00
            // 3C (length field 13) yields one entry: ID 32 mapped to the two bytes 00 3C.
            map.put(name_id, temp1);//按ID存入字段数据
        }
        return map;
    }

    /**
     * 数据包校验
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        //写入校验值
        byte[] dwSum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        // Writes into the caller's array, which must end with five reserved bytes: checksum at
        // length-5 and length-4, CRC at length-3 and length-2, tail last. The checksum goes in
        // first because the CRC covers it.
        cmd[cmd.length - 5] = dwSum[0];
        cmd[cmd.length - 4] = dwSum[1];
        // The CRC is given length-3, which takes in everything up to and including the checksum,
        // and is stored high byte then low byte.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        //帧尾 固定
        cmd[cmd.length - 1] = 0x16;

        return cmd;
    }

    //按字节和从密钥表中选取校验值
    private static int getdwsum(byte[] bytes) {
        // Sums every byte as unsigned 0 to 255, leaving out the five trailer bytes, and uses the
        // sum to pick one of the 32 key-table entries.
        long dwsum = 0;
        int temp = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            temp = bytes[i];
            if (temp < 0) {
                temp = temp + 256;
            }
            dwsum += temp;
        }
        // The sum is never negative, so the modulo gives 0 to 31, equal to the sum's low five bits
        // XORed with 13, the constant's low five bits; a sum of 40 picks entry 8 ^ 13 = 5.
        int index = (int) ((dwsum ^ 0x78EAFB8DL) % 32);
        return EncryKey[index];
    }
}
