/*
 * Builds outgoing device command frames and parses reply frames as byte arrays. Each builder lays
 * out a header and then a body. The header is the start byte 0xAA, two module bytes, a two-byte
 * big-endian size, four zero timestamp bytes, the command byte 0x30 and a sub-command. After the
 * body come five trailer placeholders, and getCmdByteArray fills them with a keyed sum check, a
 * CRC16 and the end byte 0x16. Parameter values are encoded by getBytes as id/length/value
 * entries, and readRealTimeData and getDataMap walk the same entry layout in replies. The only
 * shared state is the EncryKey table, which getdwsum reads to produce the sum check.
 */
package com.dornera.otherprojrct;

import android.text.TextUtils;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.StringUtils;
import com.dornera.utils.bean.OneRelayActionBean;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.RealTimeValue;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * EncryKey holds 32 entries because getdwsum indexes it with a value reduced modulo 32, so the
 * table must keep at least 32 entries.
 */
public class BlueToothCodeUtil {

    //加密密匙
    static int[] EncryKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * 下发实时数据指令
     *
     * @return
     */
    public static byte[] callRealTimeData() {
        // This is a fixed 16-byte frame, where -86 is 0xAA written as a signed byte and the
        // sub-command is 0x09. The size 6 counts only the timestamp and command bytes because the
        // body is empty, and the last five zeros are the trailer slots.
        return getCmdByteArray(new byte[]{-86, 1, 0, 0, 0x06, 0, 0, 0, 0, 0x30, 0x09, 0, 0, 0, 0, 0});
    }

    /**
     * 调用实时数据
     *
     * @return
     */
    public static byte[] callRealTimeDataCollectAction() {
        // Uses the same layout as callRealTimeData, with sub-command 10.
        return getCmdByteArray(callRealTimeDataModuleAction((byte) 10));
    }


    /**
     * * 下发控制模块实时数据查询指令
     *
     * @return
     */
    public static byte[] callRealTimeDataControlAction() {
        // Uses the same layout with sub-command 11.
        return getCmdByteArray(callRealTimeDataModuleAction((byte) 11));
    }


    /**
     * * 下发控制模块实时数据查询指令
     *
     * @param action
     * @return
     */
    public static byte[] callRealTimeDataModuleAction(byte action) {
        // Returns the frame with its trailer still zero, so any caller that sends it must first
        // pass it through getCmdByteArray, as the two wrappers above do.
        return new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x30, action, 0x00, 0x00, 0x00, 0x00, 0x00};
    }


    /**
     * 解析实时数据上传指令
     *
     * @param data
     * @return
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        List<RealTimeValue> datas = new ArrayList<>();
        datas.clear();
        // Only reply frames longer than 15 bytes that start with 0x55 and carry 0x09 at index 12
        // are parsed, and anything else yields an empty list. The entry count is the unsigned byte
        // at index 15 (0 to 255), and entries start at index 16.
        if (data != null && data.length > 15 && data[0] == (byte) 0x55 && data[12] == (byte) 0x09) {
            //数据个数
            int dtnum = data[15] & 0xff;
            int tt = 16;
            //进入循环遍历解析
            for (int i = 0; i < dtnum; i++) {
                // Each entry needs three header bytes: a big-endian id and a one-byte value
                // length. If the count claims more entries than the array holds, the loop stops
                // instead of reading past the end.
                if (tt + 3 > data.length) {
                    break;
                }
                short id_ = CodeUtils.getShortBig(new byte[]{(byte) (data[tt] & 0xff), (byte) (data[tt + 1] & 0xff)}, 0);
                // The length byte is read signed and then masked, so 0x80 to 0xFF give 128 to 255
                // rather than negative sizes.
                short length_ = data[tt + 2];
                length_ &= 0xff;
                if (tt + 3 + length_ > data.length) {
                    break;
                }
                byte[] datas_ = new byte[length_];
                System.arraycopy(data, tt + 3, datas_, 0, datas_.length);
                int ll = length_;
                for (int k = 0; k < ll; k++) {
                    datas_[k] &= 0xff;
                }
                // The cursor moves past this entry before its value is decoded, so an entry
                // dropped by the catch below does not stall the walk. For example, a 6-byte value
                // read at tt 16 moves tt to 25.
                tt = tt + length_ + 3;
                try {
                    // Within a value, byte 1 selects the encoding and the data starts at byte 2.
                    // Byte 0 is read only by code 10.
                    byte state = datas_[1];
                    int n = 4;
                    String value = null;
                    // Codes outside 0 to 11 leave value null, but the entry is still added with
                    // its id and code.
                    switch (state) {
                        case (byte) 0:
                            value = datas_[2] + "";
                            break;
                        case (byte) 1:
                            // Code 1 reads the byte as unsigned, so -56 becomes 200.
                            if (datas_[2] < 0) {
                                value = (datas_[2] + 256) + "";
                            } else {
                                value = datas_[2] + "";
                            }
                            break;
                        case (byte) 2:
                            int a1 = CodeUtils.getShortBig(datas_, 2);
                            value = a1 + "";
                            break;
                        case (byte) 3:
                            int a2 = CodeUtils.getShortBigU(datas_, 2);
                            value = a2 + "";
                            break;
                        case (byte) 4:
                            int a3 = CodeUtils.getIntBig(datas_, 2);
                            value = a3 + "";
                            break;
                        case (byte) 5:
                            long a4 = CodeUtils.getIntBigU(datas_, 2);
                            value = a4 + "";
                            break;
                        case (byte) 6:
                            float a5 = CodeUtils.getFloatBig(datas_, 2);
                            value = a5 + "";
                            break;
                        case (byte) 7:
                            double a6 = CodeUtils.getDoubleBig(datas_, 2);
                            value = a6 + "";
                            break;
                        case (byte) 8:
                            byte i8 = datas_[2];
                            if (i8 == 0) {
                                value = "";
                            } else if (i8 == 1) {
                                value = "";
                            } else if (i8 == 2) {
                                value = "";
                            }
                            break;
                        case (byte) 9:
                            // The two 16-bit numbers are joined with no separator, so 12 and 5
                            // give "125".
                            value = CodeUtils.getShortBig(datas_, 2) + "" + CodeUtils.getShortBig(datas_, 4);
                            break;
                        case (byte) 10:
                            byte timetp = datas_[0];
                            byte[] datetime = null;
                            // n is the number of trailing bytes excluded from the text, chosen by
                            // byte 0. For example, a 20-byte value with byte 0 equal to 1 decodes
                            // 20-2-4=14 bytes from offset 2 as GBK.
                            if (timetp == (byte) 3) {
                                n = 13;
                            } else if (timetp == (byte) 2) {
                                n = 9;
                            } else if (timetp == (byte) 1) {
                                n = 4;
                            } else {
                                n = 0;
                            }
                            datetime = new byte[length_ - 2 - n];
                            System.arraycopy(datas_, 2, datetime, 0, datetime.length);
                            value = new String(datetime, "GBK");
                            break;
                        case (byte) 11:
                            // The selector sits at value offset 10, after two four-byte numbers at
                            // offsets 2 and 6. Selectors 0 and 3 read the pair as floats and 1 and
                            // 2 as ints, while any other selector leaves value null.
                            byte ec = datas_[2 + 8];
                            if (ec == (byte) 0) {
                                value = CodeUtils.getFloatBig(datas_, 2) + "" + CodeUtils.getFloatBig(datas_, 2 + 4) + "";
                            } else if (ec == (byte) 1 || ec == (byte) 2) {
                                value = CodeUtils.getIntBig(datas_, 2) + "" + CodeUtils.getIntBig(datas_, 2 + 4) + "";
                            } else if (ec == (byte) 3) {
                                value = CodeUtils.getFloatBig(datas_, 2) + "" + CodeUtils.getFloatBig(datas_, 2 + 4) + "";
                            }
                            break;
                    }
                    datas.add(new RealTimeValue(id_, state, value));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException | NegativeArraySizeException e) {
                    e.printStackTrace();
                }
            }
        }
        return datas;
    }


    /**
     * 下发设备基本参数数据
     *
     * @param ids
     * @return
     */
    public static byte[] callDeviceBasicParam(List<Short> ids) {
        // Builds a parameter read request with sub-command 5, through the same builder as
        // callDebugDevice.
        return neatenIDsCall(ids);
    }


    /**
     * 采样点及实时暂存
     *
     * @param ids
     * @return
     */
    public static byte[] callDebugDevice(List<Short> ids) {
        return neatenIDsCall(ids);
    }


    /**
     * 设置设备参数
     *
     * @param list
     * @return
     */
    public static byte[] setParams(List<OneparanBean> list) {
        List<Byte> bbs = new ArrayList<>();
        bbs.add((byte) 0xaa);
        bbs.add((byte) 0x01); // 模块开始标识符
        bbs.add((byte) 0x00); // 模块开始标识符
        bbs.add((byte) 0x00); // 数据包大小
        bbs.add((byte) 0x00); // 数据包大小
        bbs.add((byte) 0x00); // 时间戳
        bbs.add((byte) 0x00); // 时间戳
        bbs.add((byte) 0x00); // 时间戳
        bbs.add((byte) 0x00); // 时间戳

        bbs.add((byte) 0x30); // 命令父类
        // Sub-command 6 writes parameters. The next two bytes hold the big-endian count taken from
        // list.size(), followed by each bean's entry from getBytes.
        bbs.add((byte) 6);// 命令子类

        //循环数据部分
        byte[] lds = CodeUtils.getBytesBig((short) list.size());
        bbs.add(lds[0]);
        bbs.add(lds[1]);
        //这个地方循环添加数据
        for (int i = 0; i < list.size(); i++) {
            //获取这个数据的数据实体
            byte[] datas = getBytes(list.get(i));
            // getBytes returns null only for a null bean, and that bean contributes no bytes.
            if (datas != null) {
                for (byte d : datas) {
                    bbs.add(d);
                }
            }
        }

        //计算数据大小
        byte[] packlength_ = CodeUtils.getBytesBig((short) (bbs.size() - 5));
        // The size is the list length minus the five start, module and size bytes, measured before
        // the trailer is appended, so it covers the timestamp, the command and the body. For
        // example, a single INT16S entry gives 11 header bytes, 2 count bytes and 5 entry bytes,
        // so 18-5=13.
        bbs.set(3, packlength_[0]);
        bbs.set(4, packlength_[1]);

        //CRC16校验位
        bbs.add((byte) 0x00);
        bbs.add((byte) 0x00);
        //数据包和校验
        bbs.add((byte) 0x00);
        bbs.add((byte) 0x00);

        //包结束符
        bbs.add((byte) 0x00);
        byte[] eadss = new byte[bbs.size()];
        for (int i = 0; i < bbs.size(); i++) {
            eadss[i] = bbs.get(i);
        }
        return getCmdByteArray(eadss);
    }


    /**
     * 远程控制
     */
    public static byte[] setRelayAction(List<OneRelayActionBean> actions) {
        List<Byte> bbs = new ArrayList<>();
        bbs.add((byte) 0xaa);
        bbs.add((byte) 0x01); // 模块开始标识符
        bbs.add((byte) 0x00); // 模块开始标识符
        bbs.add((byte) 0x00); // 数据包大小
        bbs.add((byte) 0x00); // 数据包大小
        bbs.add((byte) 0x00); // 时间戳
        bbs.add((byte) 0x00); // 时间戳
        bbs.add((byte) 0x00); // 时间戳
        bbs.add((byte) 0x00); // 时间戳

        bbs.add((byte) 0x30); // 命令父类
        // Sub-command 12 performs relay actions. The count is one byte, taken as a byte cast of
        // actions.size(), and each action then takes five bytes.
        bbs.add((byte) 12);// 命令子类


        //将数组遍历转换
        bbs.add((byte) actions.size());
        for (int i = 0; i < actions.size(); i++) {
            //将数组循环解析
            byte[] bs = new byte[5];
            // Each action is num as two big-endian bytes, one value byte, and keepTime as an
            // unsigned 16-bit big-endian value. With two actions the body is 1+10=11 bytes, so the
            // size becomes 17.
            byte[] ids = CodeUtils.getBytesBig(actions.get(i).num);
            byte[] runTime = CodeUtils.getBytesBigShortU(actions.get(i).keepTime);
            bs[0] = ids[0];
            bs[1] = ids[1];
            bs[2] = actions.get(i).value;
            bs[3] = runTime[0];
            bs[4] = runTime[1];
            for (int b : bs) {
                bbs.add((byte) b);
            }
        }

        //计算数据大小
        byte[] packlength_ = CodeUtils.getBytesBig((short) (bbs.size() - 5));
        // The size is computed the same way as in setParams, before the trailer is added.
        bbs.set(3, packlength_[0]);
        bbs.set(4, packlength_[1]);

        //CRC16校验位
        bbs.add((byte) 0x00);
        bbs.add((byte) 0x00);
        //数据包和校验
        bbs.add((byte) 0x00);
        bbs.add((byte) 0x00);

        //包结束符
        bbs.add((byte) 0x00);
        //将list结果加入
        byte[] datas = new byte[bbs.size()];
        for (int i = 0; i < bbs.size(); i++) {
            datas[i] = bbs.get(i);
        }
        return getCmdByteArray(datas);
    }


    /**
     * 设置紧急操作
     * 
     * @return
     */
    public static byte[] deviceAction(short id,byte value){
        // Sends a single-entry parameter write with sub-command 6, like setParams. The entry is
        // built first so the size can be written in order instead of being patched afterwards.
        List<Byte> bbs = new ArrayList<>();
        bbs.add((byte) 0xaa);
        bbs.add((byte) 0x01); // 模块开始标识符
        bbs.add((byte) 0x00); // 模块开始标识符


        List<Byte> bbs1=new ArrayList<>();
        byte[] bytes={value};
        //循环生成数据参数
        byte[] ids=CodeUtils.getBytesBig(id);
        for (byte b:ids) bbs1.add(b);
        // The length byte is 1 because the value is a single byte.
        bbs1.add((byte) 0x01);
        for (byte b:bytes) bbs1.add(b);

        //计算数据大小
        byte[] packlength_ = CodeUtils.getBytesBig((short) (bbs1.size()+6+2));
        // The size is the 4-byte entry (2 id, 1 length, 1 value) plus 6 timestamp and command
        // bytes plus 2 count bytes, which is 12. The whole frame is 5+12+5=22 bytes.
        bbs.add(packlength_[0]);
        bbs.add(packlength_[1]);
        bbs.add((byte) 0x00); // 时间戳
        bbs.add((byte) 0x00); // 时间戳
        bbs.add((byte) 0x00); // 时间戳
        bbs.add((byte) 0x00); // 时间戳

        bbs.add((byte) 0x30); // 命令父类
        bbs.add((byte) 6);// 命令子类

        //将参数个数属性添加
        byte[] allinnum=CodeUtils.getBytesBig((short)1);
        bbs.add(allinnum[0]);
        bbs.add(allinnum[1]);
        bbs.addAll(bbs1);


        //CRC16校验位
        bbs.add((byte) 0x00);
        bbs.add((byte) 0x00);
        //数据包和校验
        bbs.add((byte) 0x00);
        bbs.add((byte) 0x00);

        //包结束符
        bbs.add((byte) 0x00);
        //将list结果加入
        byte[] datas = new byte[bbs.size()];
        for (int i = 0; i < bbs.size(); i++) {
            datas[i] = bbs.get(i);
        }
        return getCmdByteArray(datas);
    }

    /**
     *
     * 时间同步
     */
    public static byte[] timingDevice(){
        // This 20-byte frame has size 0x0A, which is 6 plus the four time bytes at indexes 11 to
        // 14, followed by the five trailer slots.
        byte[] data = {(byte) 0xAA, 0x01, 0x00, 0x00, 0x0A, 0x00, 0x00, 0x00, 0x00, 0x30, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // The time is DateUtil's time-zone-adjusted milliseconds divided down to seconds, written
        // as an unsigned big-endian value starting at index 11.
        byte[] times=CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong()/1000);
        System.arraycopy(times,0,data,11,times.length);
        return getCmdByteArray(data);
    }
	
	/**
     * 发射叫码
     *
     * @return
     */
    public static byte[] airStudy(boolean isTemp, byte index, byte address) {
        byte[] cmd=new byte[20];
        cmd[0] = (byte) 0xAA;
        cmd[1] = 0x01;
        cmd[2] = 0x00;
        cmd[3] = 0x00;
        cmd[4] = 0x0A;
        cmd[5] = 0x00;
        cmd[6] = 0x00;
        cmd[7] = 0x00;
        cmd[8] = 0x00;
        cmd[9] = 0x30;
        cmd[10]= 0x11;
        // In temp mode, bytes 11 and 12 become 0xFF and index and address are zeroed; otherwise
        // bytes 11 and 12 are zero and index and address go into 13 and 14.
        if(isTemp){
            cmd[11] = (byte)0xFF;
            cmd[12] = (byte)0xFF;
            cmd[13] = 0x00;
            cmd[14] = 0x00;
        }else {
            cmd[11] = 0x00;
            cmd[12] = 0x00;
            cmd[13] = index;
            cmd[14] = address;
        }
        cmd[15] = 0x00;
        cmd[16] = 0x00;
        cmd[17] = 0x00;
        cmd[18] = 0x00;
        cmd[19] = 0x00;

        return getCmdByteArray(cmd);
    }

    /**
     * 发射控制
     *
     * @return
     */
    public static byte[] airLaunch(boolean isTemp, int index, byte air, byte temper) {
        byte[] cmd=new byte[21];
        cmd[0] = (byte) 0xAA;
        cmd[1] = 0x01;
        cmd[2] = 0x00;
        cmd[3] = 0x00;
        cmd[4] = 0x0B;
        cmd[5] = 0x00;
        cmd[6] = 0x00;
        cmd[7] = 0x00;
        cmd[8] = 0x00;
        cmd[9] = 0x30;
        cmd[10]= 0x12;
        // The boolean is written as the single byte 1 or 0.
        cmd[11] = (byte) (isTemp ? 1 : 0);

        // index is written as unsigned 16-bit big-endian at 12 and 13, so values from 0 to 65535
        // fit.
        byte[] ints= CodeUtils.getBytesBigShortU(index);
        cmd[12] = ints[0];
        cmd[13] = ints[1];

        cmd[14] = air;
        cmd[15] = temper;
        cmd[16] = 0x00;
        cmd[17] = 0x00;
        cmd[18] = 0x00;
        cmd[19] = 0x00;
        cmd[20] = 0x00;

        return getCmdByteArray(cmd);
    }

    /**
     * 查询红外数据
     *
     * @return
     */
    public static byte[] readInfraredCode(int dataType, int dataIndex) {
        // This 18-byte frame has size 8, which is 6 plus two body bytes. The casts keep only the
        // low byte of dataType and dataIndex.
        byte[] data = {(byte) 0xAA, 0x01, 0x00, 0x00, 0x08, 0x00, 0x00, 0x00, 0x00, 0x30, 0x13, (byte) dataType, (byte) dataIndex, 0x00, 0x00, 0x00, 0x00, 0x00};
        return getCmdByteArray(data);
    }

    /**
     * 发送红外数据
     *
     * @param dataType  数据类型
     * @param dataIndex 数据索引
     * @param dataContent 数据内容
     * @return
     */
    public static byte[] sendInfraredCode(int dataType, int dataIndex, byte[] dataContent) {
        //校验数据  开始标识-->时间戳-->数据包大小
        byte[] data = new byte[5 + 6 + 5 + 5 + dataContent.length];
        //1.开始标识-->数据包大小
        data[0] = (byte) 0xAA;
        data[1] = 0x01;
        data[2] = 0;
        data[3] = 0;
        // The size is 11 plus the content length: 4 timestamp, 2 command and 5 fixed body bytes
        // plus the content. For example, 10 content bytes give size 21 in a 31-byte array. Only
        // index 4 receives it, and index 3 stays 0.
        data[4] = (byte) (11 + dataContent.length);
        data[5] = 0;
        data[6] = 0;
        data[7] = 0;
        data[8] = 0; //将时间戳置0
        //2.命令码
        data[9] = 0x30;
        data[10] = 0x14;
        //3.命令体
        //dataType
        data[11] = (byte) dataType;
        //dataIndex
        data[12] = (byte) dataIndex;
        //dataCount
        data[13] = (byte) 0x40;
        // The fixed pair 0x40, 0x00 fills indexes 13 and 14, then the content length sits at 15
        // and the content starts at 16.
        data[14] = 0;
        //String Length
        data[15] = (byte) dataContent.length;
        //String Data
        System.arraycopy(dataContent, 0, data, 16, dataContent.length);
        //4.校验位
        data[data.length - 5] = 0;
        // These zeros are placeholders that getCmdByteArray overwrites.
        data[data.length - 4] = 0;
        data[data.length - 3] = 0;
        data[data.length - 2] = 0;
        data[data.length - 1] = 0;
        //5.帧尾
        return getCmdByteArray(data);
    }

    /**
     * 透传操作
     *
     * @return
     */
    public static byte[] unvarnishedTransmissionAction(byte[] datas) {
        //校验数据  开始标识-->时间戳-->数据包大小
        byte[] data = new byte[5 + 6 + 1 + 5 + datas.length];
        //1.开始标识-->数据包大小
        data[0] = (byte) 0xAA;
        data[1] = 0x01;
        data[2] = 0;
        // The size is 7+n, which is 6 plus one length byte plus n payload bytes, written
        // big-endian. For example, a 3-byte payload gives size 10 in a 20-byte array.
        byte[] size = CodeUtils.getBytesBig((short) (7 + datas.length));
        data[3] = size[0];
        data[4] = size[1];
        data[5] = 0;
        data[6] = 0;
        data[7] = 0;
        data[8] = 0; //将时间戳置0
        //2.命令码
        data[9] = 0x30;
        data[10] = 0x0F;
        //3.命令体
        data[11] = (byte) datas.length;
        // The length byte at index 11 keeps only the low 8 bits of datas.length, and the payload
        // is copied from index 12.
        System.arraycopy(datas, 0, data, 12, datas.length);
        //4.校验位
        data[data.length - 5] = 0;
        data[data.length - 4] = 0;
        data[data.length - 3] = 0;
        data[data.length - 2] = 0;
        data[data.length - 1] = 0;
        //5.帧尾
        return getCmdByteArray(data);
    }


    /**
     * Decodes raw value bytes by a case-insensitive type name. Empty input returns "" for every
     * type except STRING, which decodes to "", and unknown type names also return "".
     */
    public static String getValue(byte[] bytes, String type) {
        String value = null;
        if (!type.equalsIgnoreCase("STRING") && bytes.length == 0) {
            return "";
        }
        if (type.equalsIgnoreCase("INT8S")) {
            int data1 = bytes[0];
            value = data1 + "";
        } else if (type.equalsIgnoreCase("INT8U")) {
            int data2 = bytes[0];
            // Adding 256 turns a negative byte into its unsigned value, so -1 becomes 255.
            if (data2 < 0) data2 = data2 + 256;
            short s = (short) data2;
            value = s + "";
        } else if (type.equalsIgnoreCase("INT16S")) {
            int a1 = CodeUtils.getShortBig(bytes, 0);
            value = a1 + "";
        } else if (type.equalsIgnoreCase("INT16U")) {
            int a2 = CodeUtils.getShortBigU(bytes, 0);
            value = a2 + "";
        } else if (type.equalsIgnoreCase("INT32S")) {
            int a3 = CodeUtils.getIntBig(bytes, 0);
            value = a3 + "";
        } else if (type.equalsIgnoreCase("INT32U")) {
            long a4 = CodeUtils.getIntBigU(bytes, 0);
            value = a4 + "";
        } else if (type.equalsIgnoreCase("FLOAT")) {
            float a5 = CodeUtils.getFloatBig(bytes, 0);
            // FLOAT goes through StringUtils.scientificToDecimal, while the other numeric types
            // use plain string concatenation.
            value = StringUtils.scientificToDecimal(a5);
        } else if (type.equalsIgnoreCase("DOUBLE")) {
            double a6 = CodeUtils.getDoubleBig(bytes, 0);
            value = a6 + "";
        } else if (type.equalsIgnoreCase("STRING")) {
            String a7 = null;
            try {
                // The bytes are decoded as GBK, the same charset getBytes uses to encode STRING
                // values, and a missing charset is rethrown unchecked.
                a7 = new String(bytes, "GBK");
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
            String a8 = a7.concat("");
            value = a8;
        } else if (type.equalsIgnoreCase("BCD")) {
            // BCD bytes are shown as the hex string produced by CodeUtils.
            String a9 = CodeUtils.getHexString(bytes);
            value = a9 + "";
        } else if (type.equalsIgnoreCase("IP")) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                //预防byte转int出现负数情况
                int unsignedByte = bytes[i];
                unsignedByte = unsignedByte & 0xff;
                sb.append(unsignedByte).append(".");
            }
            //判断结尾并去掉最后一个字符
            String sb2 = sb.toString();
            if (sb2.endsWith(".")) {
                sb = new StringBuilder(sb2.substring(0, (sb2.length() - 1)));
            }
            value = sb.toString();
        } else {
            value = "";
        }
        return value;
    }


    /**
     * 根据对象获取数据转换数据包
     *
     * @param bean
     * @return
     */
    public static byte[] getBytes(OneparanBean bean) {
        // Encodes one parameter as a two-byte big-endian id, a length byte and the value bytes,
        // and returns null for a null bean. INT16VERSION writes length 0 and no value, while an
        // unrecognised type yields only the two id bytes with no length byte.
        if (bean != null) {
            //获取数据类型具体的值
            List<Byte> bt = new ArrayList<>();
            //添加参数id
            bt.add(CodeUtils.getBytesBig(bean.id)[0]);
            bt.add(CodeUtils.getBytesBig(bean.id)[1]);

            // The type is trimmed and then matched case-insensitively, in the same way getValue
            // matches names.
            String type = bean.dataType.trim();
            if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {
                short a3 = 0;
                // An empty value (a row the user chose to send blank) stays 0; any other value
                // that does not parse is refused.
                try {
                    // The text is parsed as a short and then cast to a byte, so "200" is sent as
                    // 0xC8 and only the low 8 bits are kept.
                    a3 = Short.parseShort(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                //计算数据长度
                bt.add((byte) 0x01);
                //装换数据大小和内容
                bt.add((byte) a3);
            } else if (type.equalsIgnoreCase("INT16S")) {
                short a1 = 0;
                try {
                    a1 = Short.parseShort(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                // The value is written as two big-endian bytes, and the length byte comes from the
                // array length.
                byte[] t = CodeUtils.getBytesBig(a1);

                //计算数据长度
                bt.add((byte) t.length);
                //装换数据大小和内容
                for (int i = 0; i < t.length; i++) {
                    bt.add(t[i]);
                }
            } else if (type.equalsIgnoreCase("INT16U")) {
                int a2 = 0;
                try {
                    a2 = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                // The value is parsed as an int so that 32768 to 65535 fit before the unsigned
                // 16-bit encoding.
                byte[] t = CodeUtils.getBytesBigShortU(a2);

                //计算数据长度
                bt.add((byte) t.length);
                //装换数据大小和内容
                for (int i = 0; i < t.length; i++) {
                    bt.add(t[i]);
                }
            } else if (type.equalsIgnoreCase("INT16VERSION")) {

                //计算数据长度
                bt.add((byte) 0x00);
            } else if (type.equalsIgnoreCase("INT32S")) {

                int a2 = 0;
                try {
                    a2 = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] t = CodeUtils.getBytesBig(a2);

                //计算数据长度
                bt.add((byte) t.length);
                //装换数据大小和内容
                for (int i = 0; i < t.length; i++) {
                    bt.add(t[i]);
                }
            } else if (type.equalsIgnoreCase("INT32U")) {

                // The value is parsed as a long so that values above Integer.MAX_VALUE fit before
                // the unsigned 32-bit encoding.
                long a1 = 0l;
                try {
                    a1 = Long.parseLong(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] t = CodeUtils.getBytesIntBigU(a1);
                //计算数据长度
                bt.add((byte) t.length);
                //装换数据大小和内容
                for (int i = 0; i < t.length; i++) {
                    bt.add(t[i]);
                }
            } else if (type.equalsIgnoreCase("FLOAT")) {

                float a2 = 0f;
                try {
                    a2 = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] t = CodeUtils.getBytesBig(a2);
                //计算数据长度
                bt.add((byte) t.length);
                //装换数据大小和内容
                for (int i = 0; i < t.length; i++) {
                    bt.add(t[i]);
                }
            } else if (type.equalsIgnoreCase("DOUBLE")) {

                double a2 = 0.0;
                try {
                    a2 = Double.parseDouble(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] t = CodeUtils.getBytesBig(a2);
                //计算数据长度
                bt.add((byte) t.length);
                //装换数据大小和内容
                for (int i = 0; i < t.length; i++) {
                    bt.add(t[i]);
                }
            } else if (type.equalsIgnoreCase("STRING")) {

                try {
                    // The text is encoded as GBK and the length byte is a byte cast of the encoded
                    // length. If encoding fails, only the id bytes remain.
                    byte[] t = bean.value.getBytes("GBK");
                    //计算数据长度
                    bt.add((byte) t.length);
                    //装换数据大小和内容
                    for (int i = 0; i < t.length; i++) {
                        bt.add(t[i]);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("PASSWORD")) {

                // PASSWORD values are encoded as US-ASCII rather than GBK.
                byte[] t = bean.value.getBytes(StandardCharsets.US_ASCII);
                //计算数据长度
                bt.add((byte) t.length);
                //装换数据大小和内容
                for (int i = 0; i < t.length; i++) {
                    bt.add(t[i]);
                }
            } else if (type.equalsIgnoreCase("BCD")) {
                // BCD text is turned into bytes by CodeUtils.getBytes, which is the reverse
                // direction of the hex string that getValue returns.
                byte t[] = CodeUtils.getBytes(bean.value);
                //计算数据长度
                bt.add((byte) t.length);
                //装换数据大小和内容
                for (int i = 0; i < t.length; i++) {
                    bt.add(t[i]);
                }
            }else if (type.equalsIgnoreCase("IP")) {
                String text = bean.value.trim();
                if (TextUtils.isEmpty(text))
                    text = "";
                String[] tts = text.isEmpty() ? new String[0] : text.split("\\.");
                //计算数据长度
                bt.add((byte) tts.length);
                //装换数据大小和内容
                for (String s : tts) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(s);
                    } catch (Exception e) {
                    }
                    bt.add((byte) ipPart);
                }
            }
            //将list转换为byte[]
            byte[] bs = new byte[bt.size()];
            for (int i = 0; i < bt.size(); i++) {
                bs[i] = bt.get(i);
            }
            return bs;
        }
        return null;
    }


    private static byte[] neatenIDsCall(List<Short> ids) {


        /**
         * 传递数据封装数据包
         */
        List<Byte> btnums = new ArrayList<>();
        // The id count is cast to short and used both in the size and as the count field.
        short lenos = (short) ids.size();
        btnums.add((byte) 0xaa);
        btnums.add((byte) 0x01); // 模块开始标识符
        btnums.add((byte) 0x00); // 模块开始标识符
        // The size is 2 per id plus 6 timestamp and command bytes plus 2 count bytes. For example,
        // 3 ids give 14, and the frame is 5+14+5=24 bytes.
        byte[] length_ = CodeUtils.getBytesBig((short) (2 * lenos + 6 + 2));
        btnums.add(length_[0]); // 数据包大小
        btnums.add(length_[1]); // 数据包大小
        btnums.add((byte) 0x00); // 时间戳
        btnums.add((byte) 0x00); // 时间戳
        btnums.add((byte) 0x00); // 时间戳
        btnums.add((byte) 0x00); // 时间戳
        btnums.add((byte) 0x30); // 命令父类
        btnums.add((byte) 5);// 命令子类







        //循环数据部分
        byte[] lds = CodeUtils.getBytesBig(lenos);
        btnums.add(lds[0]);
        btnums.add(lds[1]);
        //这个地方循环添加数据
        for (short id : ids) {
            //获取这个数据的数据实体
            byte[] datas = CodeUtils.getBytesBig(id);
            btnums.add(datas[0]);
            btnums.add(datas[1]);
        }
        //CRC16校验位
        btnums.add((byte) 0x00);
        btnums.add((byte) 0x00);
        //数据包和校验
        btnums.add((byte) 0x00);
        btnums.add((byte) 0x00);

        //包结束符
        btnums.add((byte) 0x00);
        //将list结果加入
        byte[] results = new byte[btnums.size()];
        for (int i = 0; i < btnums.size(); i++) {
            // Each list element is unboxed into the array before the trailer is filled.
            results[i] = (byte) btnums.get(i);
        }
        return getCmdByteArray(results);
    }


    /**
     * 解析byte[]数组出map结构
     *
     * @return
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> det = new HashMap<>();
        det.clear();
        //4.数据包转换为Map<int,byte[]>
        byte[] datas_ = data;
        // Returns an empty map for null, for input shorter than 7 bytes, or when the declared body
        // does not fit the array.
        if (datas_ == null || datas_.length < 7) {
            return det;
        }
        // The unsigned big-endian size at index 5, minus 6, gives the body length, and the body is
        // copied from index 13. For example, size 20 gives 14 bytes at 13 to 26, so the array must
        // hold at least 27 bytes.
        int datalength = CodeUtils.getShortBigU(datas_, 5) - 6;
        if (datalength < 2 || 13 + datalength > datas_.length) {
            return det;
        }
        byte[] datas__ = new byte[datalength];
        System.arraycopy(datas_, 13, datas__, 0, datas__.length);
        datas_ = datas__;
        //数据个数
        short dtnum = CodeUtils.getShortBig(datas_, 0);
        int tt = 2;
        //进入循环遍历解析
        for (int i = 0; i < dtnum; i++) {
            // Uses the same entry layout and bounds checks as readRealTimeData: the loop stops
            // early instead of reading past the body.
            if (tt + 3 > datas_.length) {
                break;
            }
            short id_ = CodeUtils.getShortBig(new byte[]{(byte) (datas_[tt] & 0xff), (byte) (datas_[tt + 1] & 0xff)}, 0);
            short length_ = datas_[tt + 2];
            length_ &= 0xff;
            if (tt + 3 + length_ > datas_.length) {
                break;
            }
            byte[] datas__1 = new byte[length_];
            System.arraycopy(datas_, tt + 3, datas__1, 0, datas__1.length);
            int ll = length_;
            for (int k = 0; k < ll; k++) {
                datas__1[k] &= 0xff;
            }
            tt = tt + length_ + 3;
            // If an id appears twice, the later entry replaces the earlier one in the map.
            det.put(id_, datas__1);
        }
        return det;
    }

    /**
     * 返回约定方法--通用方法
     *
     * @param cmd
     * @return
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        //计算加密后的和校验
        int sumnum = getdwsum(cmd);
        // The sum check must be written first, at the fifth- and fourth-last bytes, because the
        // CRC below covers everything up to the third-last byte, including those two. The array is
        // changed in place and returned, so the caller's placeholder bytes are overwritten and the
        // array must be at least 5 bytes long.
        byte[] length_ = CodeUtils.getBytesBigShortU(sumnum);
        cmd[cmd.length - 5] = length_[0]; // 和校验
        cmd[cmd.length - 4] = length_[1]; // 和校验
        // The CRC is taken over the first length-3 bytes and stored high byte first.
        short ps = CRC16.getCRC(cmd, cmd.length - 3);
        //CRC16校验检验
        cmd[cmd.length - 3] = CRC16.gethi(ps);
        cmd[cmd.length - 2] = CRC16.getlo(ps);
        // 0x16 closes every frame built through this method.
        cmd[cmd.length - 1] = (byte) 0x16;
        return cmd;
    }


    /**
     * 获取根据密匙加密校验后的总和
     *
     * @param bytes
     * @return
     */
    private static int getdwsum(byte[] bytes) {
        // Adds the unsigned values of every byte except the last five, XORs the total with the
        // constant and reduces it modulo 32 to pick an EncryKey entry. Both operands are
        // non-negative, so the index is 0 to 31 and depends only on the sum's low five bits. For
        // example, a sum of 300 gives index 1.
        long sum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int dt = (bytes[i]);
            // Adding 256 maps each signed byte to 0 to 255 before it is summed.
            dt = dt < 0 ? dt + 256 : dt;
            sum += dt;
        }
        long i_ = (sum ^ 0x78eafb8dL) % 32;
        return EncryKey[(int) i_];
    }

}
