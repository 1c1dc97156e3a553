/*
 * Builds and parses the fixed 64-byte USB frames used to read, write and query field devices.
 * Outgoing frames start with 0x55, then a length byte, a command code and a payload, and end with
 * a two-byte CRC16 that getCmdByteArray writes into the last two slots. Read requests list
 * parameter ids through neatenIDsCall, and writes pack id, length and value entries through
 * getBytes and setParams. A reply to a read request is split by getDataMap into a map from id to
 * raw bytes, which the matching getter turns into a config bean; readRealTimeData instead parses
 * typed real-time replies. All methods are static and hold no state, so each call pairs with the
 * getter that reads the ids it requested.
 */
package com.dornera.fbparamset.usb.otherusb.util;

import android.text.TextUtils;
import android.util.Log;

import com.dornera.fbparamset.usb.otherusb.bean.HandheldRecorderChannelBean;
import com.dornera.fbparamset.usb.otherusb.bean.HandheldRecorderConfigBean;
import com.dornera.fbparamset.usb.otherusb.bean.LiquidDeviceConfigBean;
import com.dornera.fbparamset.usb.otherusb.bean.NetworkParamBean;
import com.dornera.fbparamset.usb.otherusb.bean.PressureDeviceConfigBean;
import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.RealTimeValue;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UsbCodeUtil {
    /**
     * 追加CRC校验
     */
    private static byte[] getCmdByteArray(byte[] cmdBytes){
        // Checksums every byte except the last two, then stores CRC16.getlo of the result at
        // length-2 and CRC16.gethi at length-1. The caller's array is changed in place and
        // returned. The array needs at least two bytes, and anything already in the last two slots
        // is overwritten, which leaves bytes 0 to 61 of a 64-byte frame for header and payload.
        short crc=CRC16.getCRC(cmdBytes, cmdBytes.length - 2);
        cmdBytes[cmdBytes.length-2]=CRC16.getlo(crc);
        cmdBytes[cmdBytes.length-1]=CRC16.gethi(crc);
        return cmdBytes;
    }

    /**
     * CRC校验
     */
    public static boolean crcVerify(byte[] b) {
        // Recomputes the checksum exactly as getCmdByteArray writes it, over all but the last two
        // bytes, and accepts the frame only if both trailing bytes match. A frame built by
        // getCmdByteArray therefore passes unchanged. The array must hold at least two bytes.
        short CRC=CRC16.getCRC(b,b.length-2);
        return CRC16.getlo(CRC)==b[b.length-2] && CRC16.gethi(CRC)==b[b.length-1];
    }

    /**
     * 一个写参数的指令
     */
    public static byte[] getBytes(OneparanBean oneparanBean){
        // A null bean yields null, which setParams skips. Otherwise the result is one entry: two
        // id bytes, a length byte, then that many value bytes, with the numeric types written by
        // the CodeUtils ...Big helpers.
        byte[] res=null;
        if (oneparanBean!=null){
            List<Byte>list=new ArrayList<>();
            //计算参数id及参数的值，并放入数组；
            byte[] b= CodeUtils.getBytesBig(oneparanBean.id);
            list.add(b[0]);
            list.add(b[1]);
            // The type name is trimmed and compared without case, so " float " and "FLOAT" take
            // the same branch.
            String dataType=oneparanBean.dataType.trim();
            if(dataType.equalsIgnoreCase("INT8U") || dataType.equalsIgnoreCase("INT8S")){
                short k=0;
                // Empty text becomes 0; other text that does not parse or is out of range is
                // refused. The cast keeps only the low 8 bits, so "200" sends 0xC8 and "300" sends 0x2C.
                try{k=Short.parseShort(oneparanBean.value);}catch (Exception e){if(!TextUtils.isEmpty(oneparanBean.value)) throw new IllegalArgumentException("Invalid numeric value for parameter "+oneparanBean.id, e);}
                list.add((byte) 1);
                list.add((byte) k);
            }else if(dataType.equalsIgnoreCase("INT16S")){
                short k=0;
                // Values outside -32768..32767 make parseShort fail, which becomes the
                // IllegalArgumentException; empty text still sends 0.
                try{k=Short.parseShort(oneparanBean.value);}catch (Exception e){if(!TextUtils.isEmpty(oneparanBean.value)) throw new IllegalArgumentException("Invalid numeric value for parameter "+oneparanBean.id, e);}
                byte[] cc=CodeUtils.getBytesBig(k);
                list.add((byte) cc.length);
                for (byte c : cc) list.add(c);
            }else if(dataType.equalsIgnoreCase("INT16U")){
                int k=0;
                // Parsed as an int so 32768..65535 are accepted; the length byte is whatever size
                // getBytesBigShortU returns.
                try{k=Integer.parseInt(oneparanBean.value);}catch (Exception e){if(!TextUtils.isEmpty(oneparanBean.value)) throw new IllegalArgumentException("Invalid numeric value for parameter "+oneparanBean.id, e);}
                byte[] cc=CodeUtils.getBytesBigShortU(k);
                list.add((byte) cc.length);
                for (byte c : cc) list.add(c);
            }else if(dataType.equalsIgnoreCase("INT16VERSION")){
                // A version entry carries a zero length byte and no value bytes, whatever the
                // bean's value holds.
                list.add((byte) 0);
            }else if(dataType.equalsIgnoreCase("INT32S")){
                int k=0;
                try{k=Integer.parseInt(oneparanBean.value);}catch (Exception e){if(!TextUtils.isEmpty(oneparanBean.value)) throw new IllegalArgumentException("Invalid numeric value for parameter "+oneparanBean.id, e);}
                byte[] cc=CodeUtils.getBytesBig(k);
                list.add((byte)cc.length);
                for (byte c : cc) list.add(c);
            }else if(dataType.equalsIgnoreCase("INT32U")){
                long k=0L;
                // Parsed as a long so values above Integer.MAX_VALUE, in the unsigned 32-bit
                // range, reach getBytesIntBigU.
                try{k=Long.parseLong(oneparanBean.value);}catch (Exception e){if(!TextUtils.isEmpty(oneparanBean.value)) throw new IllegalArgumentException("Invalid numeric value for parameter "+oneparanBean.id, e);}
                byte[] cc= CodeUtils.getBytesIntBigU(k);
                list.add((byte) cc.length);
                for (byte c : cc) list.add(c);
            }else if(dataType.equalsIgnoreCase("FLOAT")){
                float k=0;
                try{k=Float.parseFloat(oneparanBean.value);}catch (Exception e){if(!TextUtils.isEmpty(oneparanBean.value)) throw new IllegalArgumentException("Invalid numeric value for parameter "+oneparanBean.id, e);}
                byte[] cc=CodeUtils.getBytesBig(k);
                list.add((byte) cc.length);
                for (byte c : cc) list.add(c);
            }else if(dataType.equalsIgnoreCase("CHAR")){
                // Only the first character is sent, with length 1; an empty value makes charAt
                // throw StringIndexOutOfBoundsException.
                byte cc= CodeUtils.getByte(oneparanBean.value.charAt(0));
                list.add((byte) 1);
                list.add(cc);
            }else if(dataType.equalsIgnoreCase("STRING")){
                try {
                    // Encoded as GBK, so a Chinese character takes two bytes and the length byte
                    // counts bytes, not characters; if encoding throws, the entry keeps only its
                    // two id bytes.
                    byte[] cc=oneparanBean.value.getBytes("GBK");
                    list.add((byte) cc.length);
                    for (byte c : cc) list.add(c);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if(dataType.equalsIgnoreCase("US_ASCII")){
                // One byte per character; characters outside ASCII become '?' by the standard
                // charset replacement.
                byte[] cc=oneparanBean.value.getBytes(StandardCharsets.US_ASCII);
                list.add((byte) cc.length);
                for (byte c : cc) list.add(c);
            }else if(dataType.equalsIgnoreCase("HEXSTRING") || dataType.equalsIgnoreCase("BCD")){
                // The length byte is the count of bytes CodeUtils.getBytes returns, not the length
                // of the text.
                byte[] cc= CodeUtils.getBytes(oneparanBean.value);
                list.add((byte) cc.length);
                for (byte c : cc) list.add(c);
            }else if(dataType.equalsIgnoreCase("IP")){
                String ip=oneparanBean.value.trim();
                ip= TextUtils.isEmpty(ip)?"":ip;
                String[] ips=TextUtils.isEmpty(ip)?new String[0]:ip.split("\\.");
                list.add((byte) ips.length);
                for (String s : ips) {
                    list.add((byte) Short.parseShort(s));
                }
            }
            res=new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                res[i]=list.get(i);
            }
        }
        return res;
    }

    /**
     * 设定参数
     */
    public static byte[] setParams(List<OneparanBean> list){
        // Write frame: 0x55, a length placeholder, command 0x21, the entry count, then each entry
        // packed back to back.
        List<Byte> byteList=new ArrayList<>();
        byteList.add((byte) 0x55);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x21);
        byteList.add((byte) list.size());
        byte[] b;
        for (int i = 0; i < list.size(); i++) {
            b= getBytes(list.get(i));
            if (b!=null){
                for (byte a : b) byteList.add(a);
            }
        }
        // The length is filled in after all entries are added and counts every byte from the
        // command code onward, i.e. total size minus the start and length bytes. Example: one
        // INT16U entry (2 id + 1 length + 2 value bytes) gives 4 + 5 = 9 bytes in total, so the
        // length is 7.
        byteList.set(1, (byte) (byteList.size() - 2));
        // The frame is always 64 zero-padded bytes; the header and entries must end by byte 61,
        // since bytes 62 and 63 receive the checksum and a 65th byte would throw.
        byte[] bytes=new byte[64];
        for (int i = 0; i < byteList.size(); i++) {
            bytes[i]=byteList.get(i);
        }
        // The logged hex shows the frame before its checksum is written.
        Log.i("sendParam", CodeUtils.getHexString(bytes," "));
        return getCmdByteArray(bytes);
    }

    /**
     * 多个参数读取的指令
     */
    public static byte[] neatenIDsCall(List<Short> dids){
        // Read request: 0x55, length, command 0x20, id count, then each id as the two bytes from
        // CodeUtils.getBytesBig.
        List<Byte> byteList=new ArrayList<>();
        byte[] res;
        short c=(short)dids.size();
        byte[] cc;
        byteList.add((byte) 0x55);
        // The length counts the command and count bytes plus two per id, the same rule setParams
        // uses; 24 ids give 2 + 48 = 50.
        byteList.add((byte) (2 + c * 2));//长度
        byteList.add((byte) 0x20);
        byteList.add((byte) c);
        for (Short did : dids) {
            cc = CodeUtils.getBytesBig(did.shortValue());
            byteList.add(cc[0]);
            byteList.add(cc[1]);
        }
        // With four header bytes and two bytes per id, at most 29 ids fit before the checksum at
        // byte 62 (4 + 2 × 29 = 62).
        res=new byte[64];
        for (int i = 0; i < byteList.size(); i++) {
            res[i]=byteList.get(i);
        }
        return getCmdByteArray(res);
    }

    /**
     * 请求设备实时数据
     */
    public static byte[] callDeviceRealTimeData(){
        // The real-time request has only the command code 0x22 as its body, so its length byte is
        // 1.
        byte[] param=new byte[64];
        param[0]=(byte) 0x55;
        param[1]=(byte)(0x01);
        param[2]=(byte) 0x22;
        return getCmdByteArray(param);
    }

    /**
     * 获取设备实时数据
     */
    public static List<RealTimeValue> readRealTimeData(byte[] b){
        // A reply is parsed only if it is longer than five bytes, starts with 0xAA and has 0x22 at
        // index 2; otherwise the list stays empty. The entry count sits at index 5 and entries
        // start at index 6.
        List<RealTimeValue> list=new ArrayList<>();
        list.clear();
        if(b.length>5 && b[0]==((byte)0xaa) && b[2]==0x22) {
            byte size=b[5];
            int index=6;
            short did;
            short size_bodyvalue;
            byte[] datavalue_type_value;
            byte[] datavalue_type=new byte[2];
            String value;
            byte symbol;
            // Each entry is two id bytes, a size byte and that many body bytes. The two bounds
            // checks stop at the first entry whose header or body runs past the array, keeping the
            // entries already read.
            for(int i=0;i<size;i++){
                if(index+3>b.length){
                    break;
                }
                datavalue_type[0]=(byte) (b[index] & 0xFF);
                datavalue_type[1]=(byte) (b[index+1] & 0xFF);
                did=CodeUtils.getShortBig(datavalue_type,0);
                size_bodyvalue=(short) (b[index+2] & 0xFF);
                if(index+3+size_bodyvalue>b.length){
                    break;
                }
                datavalue_type_value=new byte[size_bodyvalue];
                System.arraycopy(b, index+2+1, datavalue_type_value, 0, size_bodyvalue);
                for (int j = 0; j < datavalue_type_value.length; j++) {
                    datavalue_type_value[j]=(byte) (datavalue_type_value[j] & 0xFF);
                }
                // The index moves past the entry before the short-body check, so a body under 2
                // bytes is skipped without losing position for the next entry.
                index+=(size_bodyvalue+3);
                if(size_bodyvalue<2){
                    continue;
                }

                // The first two body bytes are a type code, and the value starts at body offset 2.
                short dataType = CodeUtils.getShortBig(datavalue_type_value, 0);
                if(did==15000){
                    Log.i("datatype","--->"+dataType);
                }
                try {
                    // Codes 0 to 7 read a signed byte, an unsigned byte, signed and unsigned
                    // 16-bit, signed and unsigned 32-bit, a float and a double. Unknown codes
                    // still add an entry, with a null value.
                    switch (dataType){
                        case 0:
                            value=datavalue_type_value[2]+"";
                            break;
                        case 1:
                            symbol=datavalue_type_value[2];
                            // A negative byte is raised by 256, so 0xC8 (-56 as a Java byte)
                            // becomes "200".
                            value=symbol<0?(symbol+256)+"":datavalue_type_value[2]+"";
                            break;
                        case 2:
                            value=CodeUtils.getShortBig(datavalue_type_value,2)+"";
                            break;
                        case 3:
                            value=CodeUtils.getShortBigU(datavalue_type_value,2)+"";
                            break;
                        case 4:
                            value=CodeUtils.getIntBig(datavalue_type_value,2)+"";
                            break;
                        case 5:
                            value=CodeUtils.getIntBigU(datavalue_type_value,2)+"";
                            break;
                        case 6:
                            value=CodeUtils.getFloatBig(datavalue_type_value,2)+"";
                            break;
                        case 7:
                            value=CodeUtils.getDoubleBig(datavalue_type_value,2)+"";
                            break;
                        case 8:
                            // Only 0, 1 and 2 are accepted; any other byte gives null.
                            if(datavalue_type_value[2]==0x00){
                                value="0";
                            }else if(datavalue_type_value[2]==0x01){
                                value="1";
                            }else if(datavalue_type_value[2]==0x02){
                                value="2";
                            }else
                                value=null;
                            break;
                        case 9:
                            // Two 16-bit values at body offsets 2 and 4, joined as "a;b".
                            value= CodeUtils.getShortBig(datavalue_type_value,2)+";"+CodeUtils.getShortBig(datavalue_type_value,4);
                            break;
                        case 10:
                            // The text is the body minus the 2 type bytes and 13 trailing bytes
                            // that are not decoded. A body of 20 bytes leaves 5 bytes of GBK text,
                            // and a body under 15 bytes gives null.
                            int str_size=size_bodyvalue-2-13;
                            if(str_size<0){
                                value=null;
                            }else {
                                byte[] str_value=new byte[str_size];
                                System.arraycopy(datavalue_type_value,2,str_value,0,str_size);
                                value=new String(str_value, "GBK");
                            }
                            break;
                        case 11:
                            // Body byte 10 selects the encoding: state 0 reads two floats at
                            // offsets 2 and 6, states 1 and 2 read two 32-bit ints there, and the
                            // two values are labelled longitude then latitude; any other state
                            // gives null.
                            short state=(short) datavalue_type_value[10];
                            if(state==0){
                                value="经度："+CodeUtils.getFloatBig(datavalue_type_value,2)+"\n纬度："+CodeUtils.getFloatBig(datavalue_type_value,6);
                            }else if(state==1 || state==2){
                                value="经度："+ CodeUtils.getIntBig(datavalue_type_value,2)+"\n纬度："+CodeUtils.getIntBig(datavalue_type_value,6);
                            }else
                                value=null;
                            break;
                        default:
                            value=null;
                            break;
                    }
                    list.add(new RealTimeValue(did,dataType,value));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }else {
            return list;
        }
    }

    /**
     * 返回参数的did和数据值存的map集合
     */
    public static Map<Short,byte[]> getDataMap(byte[] b){
        // Unlike readRealTimeData, this method does not check a start byte or command code: byte 1
        // is taken as the length and the payload begins at byte 3.
        Map<Short, byte[]> map=new HashMap<>();
        map.clear();
        if(b.length<4){
            return map;
        }
        // The length byte is read unsigned and clamped to the bytes present after index 3, so an
        // oversized length cannot overrun the copy.
        int datalength=Math.min(b[1] & 0xFF, b.length-3);
        if(datalength<1){
            return map;
        }
        byte[] datas=new byte[datalength];
        System.arraycopy(b, 3, datas, 0, datalength);
        // datas[0] is the entry count and entries follow from offset 1. Example: AA 06 20 01 00 13
        // 02 00 3C gives datalength 6, count 1, id bytes 00 13, size 2 and body 00 3C, stored
        // under that id.
        byte num=datas[0];
        short bodyvalue_did;
        short size_bodyvalue;
        byte[] datavalue_type_value;
        byte[] datavalue_type=new byte[2];
        int len=1;
        for(int i=0;i<num;i++){
            if(len+3>datas.length){
                break;
            }
            datavalue_type[0]=(byte) (datas[len+0] & 0xFF);
            datavalue_type[1]=(byte) (datas[len+1] & 0xFF);
            bodyvalue_did= CodeUtils.getShortBig(datavalue_type,0);
            size_bodyvalue=(short) (datas[len+2] & 0xFF);
            // As in readRealTimeData, parsing stops at the first entry whose header or body is
            // truncated.
            if(len+3+size_bodyvalue>datas.length){
                break;
            }
            datavalue_type_value=new byte[size_bodyvalue];
            System.arraycopy(datas, len + 2 + 1, datavalue_type_value, 0, size_bodyvalue);
            for (int j = 0; j < datavalue_type_value.length; j++) {
                datavalue_type_value[j]=(byte) ((datavalue_type_value[j]) & 0xFF);
            }
            len+=(size_bodyvalue+3);
            // Bodies are stored raw, type code included if the device sends one; a repeated id
            // keeps the later body.
            map.put(bodyvalue_did, datavalue_type_value);
        }
        return map;
    }

    /**
     * 请求频率（压力）设备的基本参数
     */
    public static byte[] callPressureDeviceBasicParams(){
        // 24 ids, which make 4 + 48 = 52 bytes before the checksum; getPressureBasicParamsBean
        // reads every one of them from the getDataMap result of the reply.
        List<Short> did=new ArrayList<>();
        did.add((short) 19);//常规上传间隔
        did.add((short) 32);//告警上传间隔
        did.add((short) 5606);//修改密码
        did.add((short) 9351);//IMEI
        did.add((short) 3446);//软件版本号

        did.add((short) 252);//校准值
        did.add((short) 248);//量程上限报警阈值
        did.add((short) 249);//量程下限报警阈值
        did.add((short) 250);//数据脉冲上传阈值（步进上传阈值）

        did.add((short) 58);//是否开启过程表述（步进上传）
        did.add((short) 5006);//设备RTC时钟
        did.add((short) 5009);//设备指示灯开关
        did.add((short) 38);//常规存储间隔
        did.add((short) 39);//报警存储间隔
        did.add((short) 40);//过程数据存储方式
        did.add((short) 56);//背光时间
        did.add((short) 51);//采集频率

        did.add((short) 270);//出厂默认单位
        did.add((short) 245);//工程单位
        did.add((short) 259);//量程上限
        did.add((short) 260);//量程下限

        did.add((short) 273);//装载量程上限
        did.add((short) 274);//装载量程下限
        did.add((short) 9366);//电源模式

        return neatenIDsCall(did);
    }

    /**
     * 请求液位（温度）设备的基本参数
     */
    public static byte[] callLiquidDeviceBasicParams(){
        // The same ids as the pressure request plus 5020, 25 in all (4 + 50 = 54 bytes before the
        // checksum); getLiquidBasicParamsBean reads every one of them.
        List<Short> did=new ArrayList<>();
        did.add((short) 19);//常规上传间隔
        did.add((short) 32);//告警上传间隔
        did.add((short) 5606);//修改密码
        did.add((short) 9351);//IMEI
        did.add((short) 3446);//软件版本号

        did.add((short) 252);//校准值
        did.add((short) 248);//量程上限报警阈值
        did.add((short) 249);//量程下限报警阈值
        did.add((short) 250);//数据脉冲上传阈值（步进上传阈值）

        did.add((short) 58);//是否开启过程表述（步进上传）
        did.add((short) 5006);//设备RTC时钟
        did.add((short) 5009);//设备指示灯开关
        did.add((short) 38);//常规存储间隔
        did.add((short) 39);//报警存储间隔
        did.add((short) 40);//过程数据存储方式
        did.add((short) 56);//背光时间
        did.add((short) 51);//采集频率

        did.add((short) 270);//出厂默认单位
        did.add((short) 245);//工程单位
        did.add((short) 259);//量程上限
        did.add((short) 260);//量程下限

        did.add((short) 273);//装载量程上限
        did.add((short) 274);//装载量程下限

        did.add((short) 5020);//设置液体密度
        did.add((short) 9366);//电源模式

        return neatenIDsCall(did);
    }

    /**
     * 属性获取
     */
    public static PressureDeviceConfigBean getPressureBasicParamsBean(Map<Short, byte[]> map){
        // Each field is read from the raw body under its id, starting at offset 0. Every id must
        // be present except 9366; a missing body reaches array indexing, requireNonNull or
        // CodeUtils as null.
        PressureDeviceConfigBean pressureDeviceConfigBean=new PressureDeviceConfigBean();
        pressureDeviceConfigBean.setRangeBegin(CodeUtils.getFloatBig(map.get((short) 274),0));
        pressureDeviceConfigBean.setRangeEnd(CodeUtils.getFloatBig(map.get((short) 273),0));
        pressureDeviceConfigBean.setRangeSetBegin(CodeUtils.getFloatBig(map.get((short) 260),0));
        pressureDeviceConfigBean.setRangeSetEnd(CodeUtils.getFloatBig(map.get((short) 259),0));
        pressureDeviceConfigBean.setAlarmMax(CodeUtils.getFloatBig(map.get((short) 248),0));
        pressureDeviceConfigBean.setAlarmMin(CodeUtils.getFloatBig(map.get((short) 249),0));
        pressureDeviceConfigBean.setDataStepUpload(CodeUtils.getFloatBig(map.get((short) 250),0));
        pressureDeviceConfigBean.setCalibration(CodeUtils.getFloatBig(map.get((short) 252),0));
        pressureDeviceConfigBean.setNormalUploadInterval(CodeUtils.getShortBigU(map.get((short)  19),0));
        pressureDeviceConfigBean.setOutlimitUploadInterval(CodeUtils.getShortBigU(map.get((short)  32),0));
        pressureDeviceConfigBean.setDataCollectInterval(CodeUtils.getShortBigU(map.get((short) 51),0));
        pressureDeviceConfigBean.setNormalSaveInterval(CodeUtils.getShortBigU(map.get((short)  38),0));
        pressureDeviceConfigBean.setOutlimitSaveInterval(CodeUtils.getShortBigU(map.get((short)  39),0));
        pressureDeviceConfigBean.setBacklightTime(CodeUtils.getShortBigU(map.get((short)  56),0));
        // The power mode falls back to 0 when id 9366 is absent or its body is empty.
        pressureDeviceConfigBean.setPowerSupplyMode(map.containsKey((short) 9366) && map.get((short) 9366).length>0?map.get((short) 9366)[0]:0x00);
        pressureDeviceConfigBean.setStepUploadEnable(map.get((short)  58)[0]);
        pressureDeviceConfigBean.setLedSwitch(map.get((short)  5009)[0]);
        pressureDeviceConfigBean.setStorageMode(map.get((short)  40)[0]);
        pressureDeviceConfigBean.setFactoryDefaultUnit(CodeUtils.getShortBigU(map.get((short) 270),0));
        pressureDeviceConfigBean.setUnitOption(CodeUtils.getShortBigU(map.get((short)  245),0));
        // Id 0x138E (5006, the clock) holds seconds read as an unsigned 32-bit value. The raw zone
        // offset in seconds is subtracted and the result is turned into milliseconds: 1,000,000 s
        // with a raw offset of 28,800,000 gives (1,000,000 − 28,800) × 1000 = 971,200,000 ms.
        pressureDeviceConfigBean.setDeviceDateTime((CodeUtils.getIntBigU(Objects.requireNonNull(map.get((short) 0x138E)),0)-(DateUtil.getTimeZoneRawOffset()/1000L))*1000L);//毫秒级时间戳
        // The first version byte's hex text is parsed as a decimal int, which drops a leading
        // zero, and the second is kept as hex text; hex text "01" and "05" give "V1.05". A first
        // byte whose hex text has a letter makes parseInt throw NumberFormatException.
        String version=Integer.parseInt(CodeUtils.getHexString(new byte[]{map.get((short)  3446)[0]}))+"."+CodeUtils.getHexString(new byte[]{map.get((short)  3446)[1]});
        pressureDeviceConfigBean.setVersion("V"+version);
        String password = null;
        try {
            // The IMEI is GBK text kept as is, while the password is trimmed and every NUL
            // removed, so a zero-padded body yields only its text.
            String imei=new String(map.get((short)9351),"GBK");
            pressureDeviceConfigBean.setImei(imei);
            password = new String(Objects.requireNonNull(map.get((short) 5606)), "GBK").trim().replace("\0","");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        pressureDeviceConfigBean.setPassword(password);
        return pressureDeviceConfigBean;
    }

    /**
     * 属性获取
     */
    public static LiquidDeviceConfigBean getLiquidBasicParamsBean(Map<Short, byte[]> map){
        // Decodes the same way as getPressureBasicParamsBean, and adds the liquid density as a
        // float from id 5020.
        LiquidDeviceConfigBean bean=new LiquidDeviceConfigBean();
        bean.setRangeBegin(CodeUtils.getFloatBig(map.get((short) 274),0));
        bean.setRangeEnd(CodeUtils.getFloatBig(map.get((short) 273),0));
        bean.setRangeSetBegin(CodeUtils.getFloatBig(map.get((short) 260),0));
        bean.setRangeSetEnd(CodeUtils.getFloatBig(map.get((short) 259),0));

        bean.setAlarmMax(CodeUtils.getFloatBig(map.get((short) 248),0));
        bean.setAlarmMin(CodeUtils.getFloatBig(map.get((short) 249),0));

        bean.setDataStepUpload(CodeUtils.getFloatBig(map.get((short) 250),0));
        bean.setCalibration(CodeUtils.getFloatBig(map.get((short) 252),0));
        bean.setNormalUploadInterval(CodeUtils.getShortBigU(map.get((short)  19),0));
        bean.setOutlimitUploadInterval(CodeUtils.getShortBigU(map.get((short)  32),0));
        bean.setDataCollectInterval(CodeUtils.getShortBigU(map.get((short) 51),0));
        bean.setNormalSaveInterval(CodeUtils.getShortBigU(map.get((short)  38),0));
        bean.setOutlimitSaveInterval(CodeUtils.getShortBigU(map.get((short)  39),0));
        bean.setLiquidDensity(CodeUtils.getFloatBig(map.get((short) 5020),0));
        bean.setBacklightTime(CodeUtils.getShortBigU(map.get((short) 56),0));
        bean.setPowerSupplyMode(map.containsKey((short) 9366) && map.get((short) 9366).length>0?map.get((short) 9366)[0]:0x00);
        bean.setStepUploadEnable(map.get((short)  58)[0]);
        bean.setLedSwitch(map.get((short)  5009)[0]);
        bean.setStorageMode(map.get((short)  40)[0]);
        bean.setFactoryDefaultUnit(CodeUtils.getShortBigU(map.get((short) 270),0));
        bean.setUnitOption(CodeUtils.getShortBigU(map.get((short)  245),0));
        bean.setDeviceDateTime((CodeUtils.getIntBigU(Objects.requireNonNull(map.get((short) 0x138E)),0)-(DateUtil.getTimeZoneRawOffset()/1000L))*1000L);
        String version=Integer.parseInt(CodeUtils.getHexString(new byte[]{map.get((short)  3446)[0]}))+"."+ CodeUtils.getHexString(new byte[]{map.get((short)  3446)[1]});
        bean.setVersion("V"+version);
        String password = null;
        try {
            String imei=new String(map.get((short)9351),"GBK");
            bean.setImei(imei);
            password = new String(Objects.requireNonNull(map.get((short) 5606)), "GBK").trim().replace("\0","");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        bean.setPassword(password);
        return bean;
    }

    /**
     * 请求手持采集配置设备参数
     */
    public static byte[] callHandheldDeviceConfig(){
        // 16 ids (4 + 32 = 36 bytes before the checksum); getHandheldRecorderConfigBean reads
        // every one of them.
        List<Short> did=new ArrayList<>();
        did.add((short) 5500);//软件版本
        did.add((short) 5501);//硬件版本
        did.add((short) 5502);//设备时间
        did.add((short) 5505);//声音开关
        did.add((short) 5506);//报警开关
        did.add((short) 5507);//电池电量
        did.add((short) 5508);//是否记录数据
        did.add((short) 5509);//存储设备总数

        did.add((short) 38);//常规记录间隔
        did.add((short) 39);//报警记录间隔
        did.add((short) 3473);//轮询间隔
        did.add((short) 3474);//超时时间
        did.add((short) 48);//容错次数
        did.add((short) 6827);//自动关机时间
        did.add((short) 7328);//屏幕翻滚间隔

        did.add((short) 5606);//修改密码
        return neatenIDsCall(did);
    }

    /**
     * 请求手持采集配置设备一组通道的参数
     */
    public static byte[] callHandheldChannelParams(){
        // 7 ids; getHandheldRecorderChannelBean reads every one of them from the reply's map.
        List<Short> did=new ArrayList<>();
        did.add((short) 3468);//波特率
        did.add((short) 3469);//从机地址

        did.add((short) 6831);//斜率系数A
        did.add((short) 6832);//截距系数B
        did.add((short) 9384);//上限报警阈值
        did.add((short) 6833);//下限报警阈值
        did.add((short) 6830);//传感器类型

        return neatenIDsCall(did);
    }

    /**
     * 手持采集配置设备属性获取
     */
    public static HandheldRecorderConfigBean getHandheldRecorderConfigBean(Map<Short, byte[]> map){
        HandheldRecorderConfigBean handheldRecorderConfigBean=new HandheldRecorderConfigBean();
        // The software and hardware versions follow the same rule as the pressure getter: the
        // first byte is parsed as decimal from its hex text, and the second is kept as hex text.
        String softwareV=Integer.parseInt(CodeUtils.getHexString(new byte[]{map.get((short)  5500)[0]}))+"."+CodeUtils.getHexString(new byte[]{map.get((short)  5500)[1]});
        handheldRecorderConfigBean.setSoftwareVersion("V"+softwareV);
        String hardwareV=Integer.parseInt(CodeUtils.getHexString(new byte[]{map.get((short)  5501)[0]}))+"."+CodeUtils.getHexString(new byte[]{map.get((short)  5501)[1]});
        handheldRecorderConfigBean.setHardwareVersion("V"+hardwareV);
        // Id 5502 holds seconds and is shifted by the raw zone offset and turned into
        // milliseconds, like the clock in the other getters.
        handheldRecorderConfigBean.setDeviceDate((CodeUtils.getIntBigU(Objects.requireNonNull(map.get((short) 5502)),0)-(DateUtil.getTimeZoneRawOffset()/1000L))*1000L);
        handheldRecorderConfigBean.setSoundEnable(map.get((short)  5505)[0]);
        handheldRecorderConfigBean.setAlarmEnable(map.get((short)  5506)[0]);
        handheldRecorderConfigBean.setBatteryLevel(map.get((short)  5507)[0]);
        handheldRecorderConfigBean.setRecordEnable(map.get((short)  5508)[0]);
        // The storage count is read as unsigned 32-bit, while the interval fields below are
        // unsigned 16-bit from offset 0.
        handheldRecorderConfigBean.setStorageCount(CodeUtils.getIntBigU(map.get((short) 5509),0));
        handheldRecorderConfigBean.setNormalRecordingInterval(CodeUtils.getShortBigU((map.get((short)  38)),0));
        handheldRecorderConfigBean.setAlarmRecordingInterval(CodeUtils.getShortBigU((map.get((short)  39)),0));
        handheldRecorderConfigBean.setPollingInterval(CodeUtils.getShortBigU((map.get((short)  3473)),0));
        handheldRecorderConfigBean.setTimeOut(CodeUtils.getShortBigU((map.get((short)  3474)),0));
        handheldRecorderConfigBean.setFaultTolerantNum(CodeUtils.getShortBigU((map.get((short)  48)),0));
        handheldRecorderConfigBean.setAutomaticShutdownTime(CodeUtils.getShortBigU((map.get((short)  6827)),0));
        handheldRecorderConfigBean.setDisplayInterval(CodeUtils.getShortBigU((map.get((short)  7328)),0));
        String password = null;
        try {
            password = new String(Objects.requireNonNull(map.get((short) 5606)), "GBK").trim().replace("\0","");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        handheldRecorderConfigBean.setPassword(password);
        return handheldRecorderConfigBean;
    }

    /**
     * 手持采集配置设备通道参数获取
     */
    public static HandheldRecorderChannelBean getHandheldRecorderChannelBean(Map<Short, byte[]> map){
        HandheldRecorderChannelBean bean=new HandheldRecorderChannelBean();
        bean.setDeviceType(CodeUtils.getShortBigU(map.get((short) 6830),0));
        // The slave address is the first body byte taken as unsigned: 0xF7 is -9 as a Java byte
        // and becomes 247.
        bean.setSlaveAddress((short) (Objects.requireNonNull(map.get((short) 3469))[0]<0?map.get((short) 3469)[0]+256:map.get((short) 3469)[0]));
        bean.setCoefficientA(CodeUtils.getFloatBig(map.get((short) 6831),0));
        bean.setCoefficientB(CodeUtils.getFloatBig(map.get((short)  6832),0));
        bean.setUpperLimitAlarm(CodeUtils.getFloatBig(map.get((short)  9384),0));
        bean.setLowerLimitAlarm(CodeUtils.getFloatBig(map.get((short)  6833),0));
        // The baud rate is read as unsigned 32-bit, so rates such as 115200 fit.
        bean.setModbusBaudRate(CodeUtils.getIntBigU(map.get((short)  3468),0));
        return bean;
    }

    /**
     * Decodes the reply to callNetWorkParam: the decimal ids here are the hex ids requested there
     * (4831 = 0x12DF, 4835 = 0x12E3, 20, 21, 5008 = 0x1390, 4785 = 0x12B1, 4787 = 0x12B3, 4789 =
     * 0x12B5). Text fields are US-ASCII and not trimmed, so zero bytes stay as NUL characters. The
     * port is unsigned 16-bit. Every id must be present.
     */
    public static NetworkParamBean getNetWorkParam(Map<Short, byte[]> map){
        NetworkParamBean bean=new NetworkParamBean();
        bean.setDeviceAddress(CodeUtils.getHexString(map.get((short)  4831)));
        bean.setIccid(new String(map.get((short)  4835), StandardCharsets.US_ASCII));
        bean.setTargetAddress(new String(map.get((short)  20), StandardCharsets.US_ASCII));
        bean.setTargetPort(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 21)),0));
        bean.setEnableFor4G(Objects.requireNonNull(map.get((short)  5008))[0]);
        bean.setApnName(new String(map.get((short)  4785), StandardCharsets.US_ASCII));
        bean.setApnUserName(new String(map.get((short)  4787), StandardCharsets.US_ASCII));
        bean.setApnPassword(new String(map.get((short)  4789), StandardCharsets.US_ASCII));
        return bean;
    }
    /**
     * 请求网络参数配置
     */
    public static byte[] callNetWorkParam(){
        // 8 ids, written in hex; getNetWorkParam reads each of them by its decimal value.
        List<Short> did=new ArrayList<>();
        did.add((short) 0x12DF);//设备地址
        did.add((short) 0x12E3);//ICCID
        did.add((short) 0x0014);//目标服务器的地址
        did.add((short) 0x0015);//目标服务器的端口号
        did.add((short) 0x1390);//4G ON/OFF标记
        did.add((short) 0x12B1);//APN 名称
        did.add((short) 0x12B3);//APN username
        did.add((short) 0x12B5);//APN password
        return neatenIDsCall(did);
    }


    /**
     * 定时
     */
    public static byte[] timingDevice(){
        // A write frame with one entry: command 0x21, count 1, id bytes 13 8E (5006, the clock),
        // size 4, then the time in seconds. The length of 9 covers the command, count, two id
        // bytes, size byte and four value bytes.
        byte[] param=new byte[64];
        param[0]=(byte) 0x55;
        param[1]=(byte)(0x09);
        param[2]=(byte) 0x21;
        param[3]=(byte) 0x01;
        param[4]=(byte) 0x13;
        param[5]=(byte) 0x8E;
        param[6]=(byte) 0x04;
        // The milliseconds from DateUtil.currentTimeZoneMillisLong are divided down to whole
        // seconds to fill the 4-byte value at index 7.
        byte[] utcTime_array=CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong()/1000L);//byte[4]
        System.arraycopy(utcTime_array,0,param,7,utcTime_array.length);
        return getCmdByteArray(param);
    }

    /**
     * 删除设备存储数据指令
     */
    public static byte[] delDeviceStoreData(){
        // The delete command 0x2A carries no payload, so its length byte is 1.
        byte[] param=new byte[64];
        param[0]=(byte) 0x55;
        param[1]=(byte) 0x01;
        param[2]=(byte)(0x2A);
        return getCmdByteArray(param);
    }

}
