package com.dornera.fbparamset.usb;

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

public class UsbCodeUtil {


    //呼叫设备类型
    public static byte[] callDeviceType() {
        byte[] data = new byte[64];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x01;
        data[2] = (byte) 0x00;
        return getCmdByteArray(data);
    }

    //解析设备类型
    public static int getDeviceType(byte[] data) {
        return CodeUtils.getShortBigU(data, 3);
    }

    //呼叫设备密码
    public static byte[] callDevicePassword() {
        byte[] data = new byte[64];
        data[0] = (byte) 0x55;
        data[1] = (byte) 0x04;
        data[2] = (byte) 0x20;
        data[3] = (byte) 0x01;
        data[4] = (byte) 0x15;
        data[5] = (byte) 0xE6;
        return getCmdByteArray(data);
    }

    //获取设备连接密码
    public static String getConnectPassWord(byte[] datas) {
        String ret = null;
        try {
            ret = new String(datas, 7, 8, "GBK").trim().replace("\u0000", "");//二进制-->字符串
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //**呼叫实时数据
    public static byte[] callDeviceRealTimeData() {
        byte[] datas = new byte[64];
        datas[0] = (byte) 0x55;//启动符
        datas[1] = (byte) 0x01;//帧长度
        datas[2] = (byte) 0x22;//功能码 0x22：实时数据
        return getCmdByteArray(datas);
    }

    //**呼叫基本参数
    public static byte[] callDeviceBasicParam(List<Short> typeList) {
        return neatenIDsCall(typeList);
    }

    //*****************************************************************
    //**SET_OP_PARAM
    //**设置参数命令列表集合
    //**@param bean 参数列表
    //**@return 64字节命令
    public static byte[] setParams(List<OneparanBean> bean) {
        //(1)首字节为55(2)为数据长度(不含首字节与尾字节)(3)为功能号(固定)(4)为参数个数
        List<Byte> mcmdList = new ArrayList<Byte>();

        byte[] perbyte = null;

        mcmdList.add((byte) 0x55);
        mcmdList.add((byte) 0x00);
        mcmdList.add((byte) 0x21);
        mcmdList.add((byte) bean.size());

        for (int i = 0; i < bean.size(); i++) {

            perbyte = getBytes(bean.get(i));

            if (perbyte != null) {
                for (byte x : perbyte) {
                    mcmdList.add(x);
                }
            }
        }


        byte lenBYTE = (byte) (mcmdList.size() - 2);

        mcmdList.set(1, lenBYTE);

        byte[] cmd = new byte[64];
        for (int i = 0; i < mcmdList.size(); i++) {
            cmd[i] = mcmdList.get(i);
        }

        return getCmdByteArray(cmd);
    }

    //*****************************************************************
    //**SET_OP_RELAYACTION_PARAM
    //**继电器动作
    //**@param lst 继电器动作列表
    //**@return 64字节命令
    public static byte[] setRelayAction(List<OneRelayActionBean> lst) {
        List<Byte> mcmdList = new ArrayList<Byte>();

        mcmdList.add((byte) 0x55);
        mcmdList.add((byte) 0x00);
        mcmdList.add((byte) 0x21);
        mcmdList.add((byte) lst.size());

        for (int i = 0; i < lst.size(); i++) {
            byte[] datas = new byte[5];
            byte[] fanganIdA = CodeUtils.getBytesBig(lst.get(i).num);
            byte[] fanganIdB = CodeUtils.getBytesBigShortU(lst.get(i).keepTime);

            datas[0] = fanganIdA[0];
            datas[1] = fanganIdA[1];
            datas[2] = lst.get(i).value;
            datas[3] = fanganIdB[0];
            datas[4] = fanganIdB[1];

            for (int j = 0; j < 5; j++) {
                mcmdList.add(datas[j]);
            }
        }

        byte lenBYTE = (byte) (mcmdList.size() - 2);

        mcmdList.set(1, lenBYTE);

        byte[] cmd = new byte[64];
        for (int i = 0; i < mcmdList.size(); i++) {
            cmd[i] = mcmdList.get(i);
        }

        return getCmdByteArray(cmd);
    }

    //**同步时间
    public static byte[] timingDevice() {
        byte[] datas = new byte[64];
        datas[0] = (byte) 0x55;//启动符
        datas[1] = (byte) 0x09;//帧长度
        datas[2] = (byte) 0x21;//功能码 0x21：设置参数
        datas[3] = (byte) 0x01;//参数数量
        datas[4] = (byte) 0x13;//参数id
        datas[5] = (byte) 0x8E;//参数id
        datas[6] = (byte) 0x04;//参数长度

        byte[] timeData = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000L);//设备接收的是本地时间
        System.arraycopy(timeData, 0, datas, 7, timeData.length);

        return getCmdByteArray(datas);
    }

    //**呼叫固件版本
    public static byte[] callFirmwareVersion() {
        byte[] bytes = new byte[64];
        bytes[0] = (byte) 0x55;
        bytes[1] = (byte) 0x02;
        bytes[2] = (byte) 0x25;
        bytes[3] = (byte) 0xE4;
        return getCmdByteArray(bytes);
    }

    //**发送固件分片
    public static byte[] sendFirmwareSlice(long address, byte[] datas) {
        byte[] bytes = new byte[64];
        bytes[0] = (byte) 0x55;
        bytes[1] = (byte) (datas.length + 6);
        bytes[2] = (byte) 0x25;
        bytes[3] = (byte) 0xE3;

        byte[] addressBytes = CodeUtils.getBytesIntBigU(address);

        bytes[4] = addressBytes[0];
        bytes[5] = addressBytes[1];
        bytes[6] = addressBytes[2];
        bytes[7] = addressBytes[3];

        System.arraycopy(datas, 0, bytes, 8, datas.length);

        short CRCresult = CRC16.getCRC(bytes, bytes.length - 2);
        bytes[bytes.length - 2] = CRC16.getlo(CRCresult);
        bytes[bytes.length - 1] = CRC16.gethi(CRCresult);
        return bytes;
    }

    //**发送固件大小
    public static byte[] sendFirmwareSize(long size) {
        byte[] bytes = new byte[64];
        bytes[0] = (byte) 0x55;
        bytes[1] = (byte) 0x0A;
        bytes[2] = (byte) 0x25;
        bytes[3] = (byte) 0xE1;

        byte[] offlineBytes = new byte[4];
        offlineBytes[0] = 0;
        offlineBytes[1] = 0;
        offlineBytes[2] = 0;
        offlineBytes[3] = 0;

        byte[] sizeBytes = CodeUtils.getBytesIntBigU(size);

        bytes[4] = offlineBytes[0];
        bytes[5] = offlineBytes[1];
        bytes[6] = offlineBytes[2];
        bytes[7] = offlineBytes[3];

        bytes[8] = sizeBytes[0];
        bytes[9] = sizeBytes[1];
        bytes[10] = sizeBytes[2];
        bytes[11] = sizeBytes[3];

        short CRCresult = CRC16.getCRC(bytes, bytes.length - 2);
        bytes[bytes.length - 2] = CRC16.getlo(CRCresult);
        bytes[bytes.length - 1] = CRC16.gethi(CRCresult);
        return bytes;
    }

    //**启动升级
    public static byte[] updateFirmware() {
        byte[] bytes = new byte[64];
        bytes[0] = (byte) 0x55;
        bytes[1] = (byte) 0x02;
        bytes[2] = (byte) 0x25;
        bytes[3] = (byte) 0xE2;
        return getCmdByteArray(bytes);
    }

    //*****************************************************************
    //**通过DataType标识转换数据
    public static String getValue(byte[] p_Datas, String dataType) {
        String finallyVal = "0";

        if (!dataType.equalsIgnoreCase("STRING")) {
            if (p_Datas.length == 0) {
                finallyVal = "0";
                return finallyVal;
            }
        }

        if (dataType.equalsIgnoreCase("INT8S")) {   //有符号1字节
            finallyVal = p_Datas[0] + "";
        } else if (dataType.equalsIgnoreCase("INT8U")) {   //无符号1字节
            int jie = p_Datas[0];
            if (jie < 0) {
                jie = jie + 256;
            }
            finallyVal = jie + "";
        } else if (dataType.equalsIgnoreCase("INT16S")) {   //有符号2字节
            finallyVal = CodeUtils.getShortBig(p_Datas, 0) + "";
        } else if (dataType.equalsIgnoreCase("INT16U")) {   //无符号2字节
            finallyVal = CodeUtils.getShortBigU(p_Datas, 0) + "";
        } else if (dataType.equalsIgnoreCase("INT32S")) {   //有符号4字节
            finallyVal = CodeUtils.getIntBig(p_Datas, 0) + "";
        } else if (dataType.equalsIgnoreCase("INT32U")) {   //无符号4字节
            finallyVal = CodeUtils.getIntBigU(p_Datas, 0) + "";
        } else if (dataType.equalsIgnoreCase("FLOAT")) {    //单精度浮点数
            float tmp = CodeUtils.getFloatBig(p_Datas, 0);
            finallyVal = StringUtils.scientificToDecimal(tmp);
        } else if (dataType.equalsIgnoreCase("DOUBLE")) {   //DWORD double数据类型，双精度
            finallyVal = CodeUtils.getDoubleBig(p_Datas, 0) + "";
        } else if (dataType.equalsIgnoreCase("STRING")) {   //多字节0结尾ASCII字符串
            try {
                finallyVal = new String(p_Datas, "GBK") + "";
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        } else if (dataType.equalsIgnoreCase("BCD")) {   //多字节bcd码
            finallyVal = CodeUtils.getHexString(p_Datas) + "";
        } else if (dataType.equalsIgnoreCase("IP")) {   //ip数据类型
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < p_Datas.length; i++) {
                short a = (short) (p_Datas[i] & 0xff);
                sb.append(a).append(".");
            }
            if (sb.toString().endsWith(".")) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }
            finallyVal = sb.toString();
        } else {
            finallyVal = "";
        }
        return finallyVal;
    }

    //获取Bytes,只用于设置
    public static byte[] getBytes(OneparanBean oneparanBean) {

        if (oneparanBean != null) {
            List<Byte> tmp = new ArrayList<Byte>();

            byte[] realid = CodeUtils.getBytesBig(oneparanBean.id);
            tmp.add(realid[0]);
            tmp.add(realid[1]);

            byte[] datavalue;

            String datatypeStr = oneparanBean.dataType.trim();

            if (datatypeStr.equalsIgnoreCase("INT8U") ||
                    datatypeStr.equalsIgnoreCase("INT8S")) {
                //1个字节
                short tmpval8U = 0;
                // An empty value (a row the user chose to send blank) stays 0; any other value
                // that does not parse is refused.
                try {
                    tmpval8U = Short.parseShort(oneparanBean.value);
                } catch (Exception ex) {
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + oneparanBean.id, ex);
                    }
                }
                tmp.add((byte) 1);
                tmp.add((byte) tmpval8U);
            } else if (datatypeStr.equalsIgnoreCase("INT16S")) {
                //2个字节，有符号
                short tmpval16S = 0;
                try {
                    tmpval16S = Short.parseShort(oneparanBean.value);
                } catch (Exception ex) {
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + oneparanBean.id, ex);
                    }
                }

                datavalue = CodeUtils.getBytesBig(tmpval16S);

                tmp.add((byte) datavalue.length);
                for (byte b : datavalue) {
                    tmp.add(b);
                }
            } else if (datatypeStr.equalsIgnoreCase("INT16U")) {
                // 2个字节，无符号
                int tmpval16N = 0;
                try {
                    tmpval16N = Integer.parseInt(oneparanBean.value);
                } catch (Exception ex) {
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + oneparanBean.id, ex);
                    }
                }

                datavalue = CodeUtils.getBytesBigShortU(tmpval16N);

                tmp.add((byte) datavalue.length);
                for (byte b : datavalue) {
                    tmp.add(b);
                }
            } else if (datatypeStr.equalsIgnoreCase("INT16VERSION")) {
                tmp.add((byte) 0);
            } else if (datatypeStr.equalsIgnoreCase("INT32S")) {
                //4个字节，有符号
                int tmpval32S = 0;
                try {
                    tmpval32S = Integer.parseInt(oneparanBean.value);
                } catch (Exception ex) {
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + oneparanBean.id, ex);
                    }
                }

                datavalue = CodeUtils.getBytesBig(tmpval32S);

                tmp.add((byte) datavalue.length);
                for (byte b : datavalue) {
                    tmp.add(b);
                }
            } else if (datatypeStr.equalsIgnoreCase("INT32U")) {
                //4个字节，无符号
                long tmpval32N = 0;
                try {
                    tmpval32N = Long.parseLong(oneparanBean.value);
                } catch (Exception ex) {
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + oneparanBean.id, ex);
                    }
                }

                datavalue = CodeUtils.getBytesIntBigU(tmpval32N);

                tmp.add((byte) datavalue.length);
                for (byte b : datavalue) {
                    tmp.add(b);
                }
            } else if (datatypeStr.equalsIgnoreCase("FLOAT")) {
                //4个字节浮点数
                float tmpValFloat = 0;
                try {
                    tmpValFloat = Float.parseFloat(oneparanBean.value);
                } catch (Exception ex) {
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + oneparanBean.id, ex);
                    }
                }

                datavalue = CodeUtils.getBytesBig(tmpValFloat);

                tmp.add((byte) datavalue.length);
                for (byte b : datavalue) {
                    tmp.add(b);
                }
            } else if (datatypeStr.equalsIgnoreCase("DOUBLE")) {
                //DOUBLE
                double tmpValDouble = 0;
                try {
                    tmpValDouble = Double.parseDouble(oneparanBean.value);
                } catch (Exception ex) {
                    if (!TextUtils.isEmpty(oneparanBean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + oneparanBean.id, ex);
                    }
                }

                datavalue = CodeUtils.getBytesBig(tmpValDouble);

                tmp.add((byte) datavalue.length);
                for (byte b : datavalue) {
                    tmp.add(b);
                }
            } else if (datatypeStr.equalsIgnoreCase("STRING")) {
                //多字节GBK字符串
                try {
                    datavalue = oneparanBean.value.getBytes("GBK");

                    tmp.add((byte) datavalue.length);
                    for (byte b : datavalue) {
                        tmp.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (datatypeStr.equalsIgnoreCase("PASSWORD")) {
                //多字节ASCII字符串
                datavalue = oneparanBean.value.getBytes(StandardCharsets.US_ASCII);

                tmp.add((byte) datavalue.length);
                for (byte b : datavalue) {
                    tmp.add(b);
                }
            } else if (datatypeStr.equalsIgnoreCase("BCD")) {
                //多字节bcd码

                datavalue = CodeUtils.getBytes(oneparanBean.value);

                tmp.add((byte) datavalue.length);
                for (byte b : datavalue) {
                    tmp.add(b);
                }
            } else if (datatypeStr.equalsIgnoreCase("IP")) {
                //IP地址
                String tmpValStr = oneparanBean.value.trim();

                if (TextUtils.isEmpty(tmpValStr)) {
                    tmpValStr = "";
                }

                String[] tmpValStrs = tmpValStr.split("\\.");//a.b.c.d 按点分割

                byte[] ipBytes = new byte[tmpValStrs.length];
                try {
                    for (int i = 0; i < tmpValStrs.length; i++) {
                        ipBytes[i] = (byte) Short.parseShort(tmpValStrs[i]);
                    }
                } catch (NumberFormatException ex) {
                    ipBytes = new byte[0];
                }

                tmp.add((byte) ipBytes.length);//数据长度

                for (byte b : ipBytes) {
                    tmp.add(b);
                }
            }

            byte[] cmdb = new byte[tmp.size()];
            for (int i = 0; i < tmp.size(); i++) {
                cmdb[i] = tmp.get(i);
            }
            return cmdb;
        } else {
            return null;
        }
    }

    //*****************************************************************
    //**批量多参数呼叫
    //****************************************************************
    public static byte[] neatenIDsCall(List<Short> typeList) {
        List<Byte> mcmdList = new ArrayList<>();

        short idlen = (short) typeList.size();

        mcmdList.add((byte) 0x55);
        mcmdList.add((byte) ((idlen * 2) + 2));
        mcmdList.add((byte) 0x20);
        mcmdList.add((byte) idlen);

        for (short b :
                typeList) {
            byte[] realId = CodeUtils.getBytesBig(b);
            mcmdList.add(realId[0]);
            mcmdList.add(realId[1]);
        }

        byte[] cmd = new byte[64];
        for (int i = 0; i < mcmdList.size(); i++) {
            cmd[i] = mcmdList.get(i);
        }

        return getCmdByteArray(cmd);
    }

    //*****************************************************************
    //**读取实时数据
    //**@param recebytes 接收到的数据
    //**@return 实时数据列表
    //*****************************************************************
    public static List<RealTimeValue> readRealTimeData(byte[] recebytes) {
        List<RealTimeValue> returnlist = new ArrayList<>();
        returnlist.clear();

        if (recebytes[0] == (byte) 0xAA && recebytes[2] == 0x22) {//实时数据
            byte numsInfo = recebytes[5];
            int readindex = 6;
            int length;
            for (int i = 0; i < numsInfo; i++) {
                byte[] realId = new byte[2];
                realId[0] = (byte) (recebytes[readindex] & 0xFF);
                realId[1] = (byte) (recebytes[readindex + 1] & 0xFF);

                short realIdshort = CodeUtils.getShortBig(realId, 0);
                //1 实际id   2 类型 3 值
                length = (short) (recebytes[readindex + 2] & 0xFF);
                byte[] valbuf = new byte[length];
                System.arraycopy(recebytes, readindex + 3, valbuf, 0, length);

                for (int n = 0; n < length; n++) {
                    valbuf[n] = (byte) ((int) valbuf[n] & 0xFF);
                }

                readindex = readindex + 3 + length;

                short valuetype = CodeUtils.getShortBig(valbuf, 0);

                String tmpval = null;

                try {
                    switch (valuetype) {
                        case 0x00://INT8S
                            tmpval = valbuf[2] + "";
                            break;
                        case 0x01://INT8U
                            //有符号转无符号
                            if (valbuf[2] < 0) {
                                tmpval = valbuf[2] + 256 + "";
                            } else {
                                tmpval = valbuf[2] + "";
                            }
                            break;
                        case 0x02://INT16S
                            tmpval = CodeUtils.getShortBig(valbuf, 2) + "";
                            break;
                        case 0x03://INT16U
                            tmpval = CodeUtils.getShortBigU(valbuf, 2) + "";
                            break;
                        case 0x04://INT32S
                            tmpval = CodeUtils.getIntBig(valbuf, 2) + "";
                            break;
                        case 0x05://INT32U
                            tmpval = CodeUtils.getIntBigU(valbuf, 2) + "";
                            break;
                        case 0x06://Float
                            tmpval = CodeUtils.getFloatBig(valbuf, 2) + "";
                            break;
                        case 0x07://DOUBLE
                            tmpval = CodeUtils.getDoubleBig(valbuf, 2) + "";
                            break;
                        case 0x08://STATUS
                            short statusByte = valbuf[2];

                            if (statusByte == 0x00) {//OFF
                                tmpval = "0";
                            } else if (statusByte == 0x01) {//ON
                                tmpval = "1";
                            } else if (statusByte == 0x02) {//CLOSE
                                tmpval = "2";
                            } else {
                                tmpval = null;
                            }
                            break;
                        case 0x09://INT16S1AISO
                            String tmpval1 = CodeUtils.getShortBig(valbuf, 2) + "";
                            String tmpval2 = CodeUtils.getShortBig(valbuf, 4) + "";
                            tmpval = tmpval1 + ';' + tmpval2;
                            break;
                        case 0x0A://ASCII
                            int STRINGLENGTH = 0;
                            byte DATATYPE = valbuf[0];
                            if (DATATYPE == 0x03) {
                                STRINGLENGTH = 13;
                            } else if (DATATYPE == 0x02) {
                                STRINGLENGTH = 9;
                            } else if (DATATYPE == 0x01) {
                                STRINGLENGTH = 4;
                            }
                            int readlen = valbuf.length - 2 - STRINGLENGTH;

                            byte[] valbufbuf = new byte[readlen];
                            System.arraycopy(valbuf, 2, valbufbuf, 0, valbufbuf.length);

                            String valstr = new String(valbufbuf, "GBK");

                            tmpval = valstr;
                            break;
                        case 0x0b://GPS
                            short valrealpage = (short) valbuf[10];

                            String tmpvalgpsstr = null;

                            String jingdu;
                            String weidu;

                            if (valrealpage == 0x00) {//float
                                jingdu = "经度：" + CodeUtils.getFloatBig(valbuf, 2);
                                weidu = "纬度：" + CodeUtils.getFloatBig(valbuf, 6);
                                tmpvalgpsstr = jingdu + "\n" + weidu;
                            } else if (valrealpage == 0x01 || valrealpage == 0x02) {//INT32
                                jingdu = "经度：" + CodeUtils.getIntBig(valbuf, 2);
                                weidu = "纬度：" + CodeUtils.getIntBig(valbuf, 6);
                                tmpvalgpsstr = jingdu + "\n" + weidu;
                            }
                            tmpval = tmpvalgpsstr;
                            break;
                        default:
                            tmpval = null;
                            break;
                    }
                    returnlist.add(new RealTimeValue(realIdshort, valuetype, tmpval));
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return returnlist;
    }

    /*****************************************************************
     * 读取参数列表
     ****************************************************************/
    public static Map<Short, byte[]> getDataMap(byte[] recebytes) {
        Map<Short, byte[]> returnMap = new HashMap<>();
        returnMap.clear();

        byte rayplen = recebytes[1];
        byte paramsLen = rayplen;
        byte[] realDatabyte = new byte[paramsLen];
        System.arraycopy(recebytes, 3, realDatabyte, 0, realDatabyte.length);

        //数据条目个数
        byte numsInfo = realDatabyte[0];

        int readindex = 1;
        int length = 0;
        for (int i = 0; i < numsInfo; i++) {
            byte[] realId = new byte[2];
            realId[0] = (byte) (realDatabyte[readindex] & 0xFF);
            realId[1] = (byte) (realDatabyte[readindex + 1] & 0xFF);

            short realIdshort = CodeUtils.getShortBig(realId, 0);

            length = (short) (realDatabyte[readindex + 2] & 0xFF);
            byte[] valbytes = new byte[length];
            System.arraycopy(realDatabyte, readindex + 3, valbytes, 0, length);

            for (int n = 0; n < length; n++) {
                valbytes[n] = (byte) ((int) valbytes[n] & 0xFF);
            }

            readindex = readindex + 3 + length;
            returnMap.put(realIdshort, valbytes);
        }

        return returnMap;
    }

    //Android交互CRC校验
    private static byte[] getCmdByteArray(byte[] cmd) {
        short CRCresult = CRC16.getCRC(cmd, cmd.length - 2);

        // crc效验 高低位
        cmd[(cmd.length - 2)] = CRC16.getlo(CRCresult);
        cmd[(cmd.length - 1)] = CRC16.gethi(CRCresult);
        return cmd;
    }

    //Android交互CRC校验
    public static boolean crcVerify(byte[] cmd) {
        short CRCresult = CRC16.getCRC(cmd, cmd.length - 2);
        if (CRC16.getlo(CRCresult) == cmd[cmd.length - 2]
                && cmd[cmd.length - 1] == CRC16.gethi(CRCresult)) {
            return true;
        }
        return false;
    }
}
