/*
 * Builds request frames for a device parameter protocol and decodes the frames that come back.
 * Each request builder lays out a header, an optional body and five reserved trailer bytes. It
 * then passes the array to getCmdByteArray, which writes a checksum taken from the EncryKey table,
 * a CRC16 and a closing 0x16 into that trailer. Reads of numbered parameters go through
 * neatenIDsCall with a list of IDs, and writes go through setParams, which encodes each item with
 * getBytes. On the reply side, getDataMap splits a frame into ID-to-bytes items that
 * getDeviceParam turns into a settings bean, and readRealTimeData decodes typed values from a
 * real-time reply.
 */
package com.dornera.undergroundhydrops;

import android.text.TextUtils;
import android.util.Log;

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

public class BlueToothCodeUtil {

    //校验密钥表占位，需填入设备使用的32个值
    static int [] EncryKey = new int[32];

    //获取实时参数的包
    public static byte[] callRealTimeData(){
        // The bytes at indexes 3 and 4 hold the length 6, which counts bytes 5 through 10. There
        // is no body, so the last five bytes are the trailer that getCmdByteArray fills, giving a
        // 16-byte frame.
        byte[] bytes =  new byte[]{(byte)0xAA,0X01,0X00,0X00,0X06,
                0X00,0X00,0X00,0X00,0X30,0X09,
                0X00,0X00,0X00,0X00,
                0x00
        };
        return getCmdByteArray(bytes);
    }

    //返回实时参数的解析后数据
    public static List<RealTimeValue> readRealTimeData(byte[] data){
        List<RealTimeValue> list = new ArrayList<>();
        list.clear();
        // A reply is decoded only when it is longer than 15 bytes, starts with 0x55 and has 9 at
        // index 12. Anything else, including null, returns an empty list.
        if(data != null && data.length > 15 && (data[0]&0xff)==0x55 && (data[12]&0xff)==9 ){//参数查询正确才会解析
            // Byte 15 carries the item count and items begin at byte 16. Each item is a 2-byte ID,
            // a 1-byte value length and that many value bytes.
            int paramCount = data[15];
            int indexStart = 16;
            for(int i = 0; i < paramCount; i ++){
                // Stops before reading an ID and length byte that would run past the end, so a
                // truncated reply still yields the items decoded before it.
                if(indexStart + 3 > data.length){
                    break;
                }
                byte[] itemID = new byte[]{(byte)(data[indexStart]&0xFF),(byte)(data[indexStart+1]&0xFF)};

                int leng = (data[indexStart+2]&0xff);
                // A value shorter than 2 bytes cannot hold the type byte at index 1, and a value
                // running past the array means the frame is cut short. Either case ends the loop
                // and keeps the earlier items.
                if(leng < 2 || indexStart + 3 + leng > data.length){
                    break;
                }
                byte[] itemValue = new byte[leng];
                System.arraycopy(data, indexStart+3, itemValue, 0, leng);
                for(int j = 0; j < itemValue.length;j++){
                    itemValue[j] = (byte)(itemValue[j] & 0xFF);
                }

                // The index moves past the item before its type is checked, so an item dropped by
                // the length check below still leaves the loop positioned on the next item.
                indexStart = (indexStart + 3 + leng);
                short itemID2 = CodeUtils.getShortBig(itemID,0);
                // Inside a value, byte 0 is a subtype used by the string case, byte 1 is the data
                // type and decoded data starts at byte 2. For example, a 4-byte value {0x00, 0x03,
                // hi, lo} is type 3, and getShortBigU reads hi and lo from index 2.
                short dataType = itemValue[1];
                // Only ID 15000 logs its type; its decoding is the same as for every other ID.
                if(itemID2== 15000){
                    Log.i("datatype","--->"+dataType);
                }
                // Items too short for their type are dropped without an entry, so the readers
                // below never index past the value. For example, type 7 needs 10 bytes, so a
                // 6-byte value of type 7 is skipped.
                if(leng < minItemLength(dataType)){
                    continue;
                }
                try{
                    String itemValueStr = null;
                    switch (dataType){
                        case 0://INT8U 无符号
                            itemValueStr = (itemValue[2])+"";
                            break;
                        case 1://INT8S 有符号
                            // A negative byte is shifted by 256, so the text always falls in
                            // 0..255; the byte 0xFF gives "255".
                            if(itemValue[2]<0){
                                itemValueStr = (itemValue[2] + 256)+"";
                            }else{
                                itemValueStr = ((int) itemValue[2])+"";
                            }
                            break;
                        case 2://INT16S
                            itemValueStr = CodeUtils.getShortBig(itemValue,2)+"";
                            break;
                        case 3://INT16U
                            itemValueStr = (CodeUtils.getShortBigU(itemValue,2))+"";
                            break;
                        case 4://INT32S
                            itemValueStr = CodeUtils.getIntBig(itemValue,2)+"";
                            break;
                        case 5://INT32U
                            itemValueStr = (CodeUtils.getIntBigU(itemValue,2))+"";
                            break;
                        case 6://FLOAT
                            itemValueStr = CodeUtils.getFloatBig(itemValue,2)+"";
                            break;
                        case 7://DOUBLE
                            itemValueStr = CodeUtils.getDoubleBig(itemValue,2)+"";
                            break;
                        case 8://STATUS
                                // Only status bytes 0, 1 and 2 produce text. Any other byte leaves
                                // the text null, and the item is still added below.
                                if(itemValue[2]==0){
                                    itemValueStr = "0";
                                }else      if(itemValue[2]==1){
                                    itemValueStr = "1";
                                }else        if(itemValue[2]==2){
                                    itemValueStr = "2";
                                }
                            break;
                        case 9://VALVE
                            // Two 16-bit values, read from bytes 2-3 and 4-5, are joined by a
                            // semicolon, for example "10;20".
                            itemValueStr = CodeUtils.getShortBig(itemValue,2) + ";"+  CodeUtils.getShortBig(itemValue,4);
                            break;
                        case 10://String
                            //字符串从第2个字节开始，末尾按类型去掉若干字节
                            int stringTail = 4;
                            // For example, a 20-byte value with subtype 2 drops 9 trailing bytes
                            // and decodes 20 - 2 - 9 = 9 bytes starting at index 2. Subtype 1
                            // drops 4, subtype 3 drops 13, and any other subtype drops none.
                            // Math.max keeps the length at 0 when the value is shorter than the
                            // bytes to drop.
                            if(itemValue[0]==3){
                                stringTail = 13;
                            }else if(itemValue[0]==2){
                                stringTail = 9;
                            }else if(itemValue[0]!=1){
                                stringTail = 0;
                            }
                            int stringLen = Math.max(0, leng - 2 - stringTail);
                            byte[] itemValueString = new byte[stringLen];
                            System.arraycopy(itemValue, 2, itemValueString, 0, stringLen);
                            itemValueStr = new String(itemValueString,"GBK");//字符串转为String是用GBK
                            break;
                        case 11:
                            // Byte 10 selects how bytes 2-5 and 6-9 are read: as floats for 0 and
                            // 3, and as ints for 1 and 2. Any other selector leaves the text null.
                            // minItemLength requires 11 bytes, so index 10 is always present here.
                            short locationType = itemValue[10];
                            if(locationType == 0){
                                itemValueStr ="经度："+CodeUtils.getFloatBig(itemValue,2)+"\n纬度："+CodeUtils.getFloatBig(itemValue,6);
                            }else    if(locationType == 1 || locationType == 2){
                                itemValueStr ="经度："+CodeUtils.getIntBig(itemValue,2)+"\n纬度："+CodeUtils.getIntBig(itemValue,6);
                            }else    if(locationType == 3){
                                itemValueStr ="经度："+CodeUtils.getFloatBig(itemValue,2)+"\n纬度："+CodeUtils.getFloatBig(itemValue,6);
                            }
                            break;
                        default:
                            break;
                    }
                    // Every item that passes the length checks is added, even when its type is
                    // unknown or its text is null. Callers then see the ID and type with a null
                    // value.
                    list.add(new RealTimeValue(itemID2, dataType, itemValueStr));
                } catch (UnsupportedEncodingException e) {
                    // If the GBK charset is missing, the exception skips the add, so that item is
                    // absent from the list while the loop goes on.
                    e.printStackTrace();
                }
            }
        }
        return  list;
    }

    //各数据类型所需的最小数据项长度
    private static int minItemLength(short dataType){
        // Returns 2 plus the width of the data read from index 2. The width is 1 byte for types 0,
        // 1 and 8, 2 bytes for types 2 and 3, and 4 bytes for types 4, 5, 6 and 9, where type 9
        // holds two shorts. It is 8 bytes for type 7 and 9 bytes for type 11, so that the selector
        // at index 10 exists. Types with no fixed width, such as the string type 10, need only the
        // 2-byte prefix.
        switch (dataType){
            case 0: case 1: case 8:
                return 3;
            case 2: case 3:
                return 4;
            case 4: case 5: case 6: case 9:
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
     * 设备参数的查询分为2组
     */
    public static byte[] callDeviceParam(){
        // First ID group. getDeviceParam reads IDs from this list (such as 17) and from the second
        // list (such as 5620) without a fallback, so the replies to both requests must be merged
        // into the map passed there.
        List<Short> list = new ArrayList<>();
        list.add((short)17);
        list.add((short)18);
        list.add((short)19);
        list.add((short)20);
        list.add((short)21);
        list.add((short)247);
        list.add((short)248);
        list.add((short)250);
        list.add((short)272);
        list.add((short)3446);
        list.add((short)4831);
        list.add((short)4835);
        list.add((short)5006);
        list.add((short)5606);
        list.add((short)5610);
        list.add((short)5611);
        list.add((short)5619);
        list.add((short)6801);
        list.add((short)6802);
        // These 19 IDs give a length field of 19 * 2 + 8 = 46 and a 56-byte frame.
        return neatenIDsCall(list);
    }

    /**
     * Second group: for each of 32 channels it asks for a source ID and an enable ID, starting at
     * 5620 and 5621 and stepping by 3, followed by the 32 content IDs 5911 to 5942. The 96 IDs
     * give a length field of 200 and a 210-byte frame.
     */
    public static byte[] callDeviceParam2(){
        List<Short> list = new ArrayList<>();
        //渠道设备来源与使能
        list.add((short)5620);
        list.add((short)5621);
        list.add((short)5623);
        list.add((short)5624);
        list.add((short)5626);
        list.add((short)5627);
        list.add((short)5629);
        list.add((short)5630);
        list.add((short)5632);
        list.add((short)5633);
        list.add((short)5635);
        list.add((short)5636);
        list.add((short)5638);
        list.add((short)5639);
        list.add((short)5641);
        list.add((short)5642);
        list.add((short)5644);
        list.add((short)5645);
        list.add((short)5647);
        list.add((short)5648);
        list.add((short)5650);
        list.add((short)5651);
        list.add((short)5653);
        list.add((short)5654);
        list.add((short)5656);
        list.add((short)5657);
        list.add((short)5659);
        list.add((short)5660);
        list.add((short)5662);
        list.add((short)5663);
        list.add((short)5665);
        list.add((short)5666);
        list.add((short)5668);
        list.add((short)5669);
        list.add((short)5671);
        list.add((short)5672);
        list.add((short)5674);
        list.add((short)5675);
        list.add((short)5677);
        list.add((short)5678);
        list.add((short)5680);
        list.add((short)5681);
        list.add((short)5683);
        list.add((short)5684);
        list.add((short)5686);
        list.add((short)5687);
        list.add((short)5689);
        list.add((short)5690);
        list.add((short)5692);
        list.add((short)5693);
        list.add((short)5695);
        list.add((short)5696);
        list.add((short)5698);
        list.add((short)5699);
        list.add((short)5701);
        list.add((short)5702);
        list.add((short)5704);
        list.add((short)5705);
        list.add((short)5707);
        list.add((short)5708);
        list.add((short)5710);
        list.add((short)5711);
        list.add((short)5713);
        list.add((short)5714);
        //渠道内容5911-5942
        list.add((short)5911);
        list.add((short)5912);
        list.add((short)5913);
        list.add((short)5914);
        list.add((short)5915);
        list.add((short)5916);
        list.add((short)5917);
        list.add((short)5918);
        list.add((short)5919);
        list.add((short)5920);
        list.add((short)5921);
        list.add((short)5922);
        list.add((short)5923);
        list.add((short)5924);
        list.add((short)5925);
        list.add((short)5926);
        list.add((short)5927);
        list.add((short)5928);
        list.add((short)5929);
        list.add((short)5930);
        list.add((short)5931);
        list.add((short)5932);
        list.add((short)5933);
        list.add((short)5934);
        list.add((short)5935);
        list.add((short)5936);
        list.add((short)5937);
        list.add((short)5938);
        list.add((short)5939);
        list.add((short)5940);
        list.add((short)5941);
        list.add((short)5942);
        return neatenIDsCall(list);
    }

    /**
     * Fills a settings bean from a merged ID map. IDs read through Objects.requireNonNull throw
     * NullPointerException when they are absent, and the String constructors for 4835, 20, 5606
     * and 5911 to 5942 also need their entries. Only 6801 and 6802 are checked for presence before
     * use.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap){
        DeviceConfigSetBean heatAlarmBean= new DeviceConfigSetBean();
        heatAlarmBean.setDeviceAddress(CodeUtils.getHexString(dataMap.get((short)4831)));
        try {
            heatAlarmBean.setIccid(new String(dataMap.get((short)4835),"GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        heatAlarmBean.setLoginFrame(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)17)),0));
        heatAlarmBean.setHeartbeatFrame(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)18)),0));
        heatAlarmBean.setDataFrame(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)19)),0));
        heatAlarmBean.setVoiceAlarmInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)272)),0));

        if(dataMap.containsKey((short)6801)  && dataMap.get((short)6801)!=null && dataMap.get((short)6801).length>0 ){
            byte b = Objects.requireNonNull(dataMap.get((short)6801))[0];
            // The first byte is read as unsigned, so 0xC8 gives 200 rather than -56. A missing or
            // empty entry leaves the volume unset.
            short s = (short) (b<0?(dataMap.get((short)6801)[0]+256):dataMap.get((short)6801)[0]);
            heatAlarmBean.setVolume(s);
        }
        if(dataMap.containsKey((short)6802)  && dataMap.get((short)6802)!=null && dataMap.get((short)6802).length>0 ){
            byte b = Objects.requireNonNull(dataMap.get((short)6802))[0];
            short s = (short) (b<0?(dataMap.get((short)6802)[0]+256):dataMap.get((short)6802)[0]);
            heatAlarmBean.setSpeed(s);
        }
        try {
            heatAlarmBean.setUploadUrl(new String(dataMap.get((short)20),"GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        heatAlarmBean.setUploadPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)21)),0));
        heatAlarmBean.setPassword(new String(dataMap.get((short)5606), StandardCharsets.US_ASCII));
        //升级版本
        String version = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0])+"."+Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1]);
        heatAlarmBean.setVersion("V"+version);
        // The value of ID 5006 is read with getIntBigU, the DateUtil offset divided by 1000 is
        // subtracted from it, and the result is multiplied by 1000. For example, 100000 with an
        // offset of 3600000 gives (100000 - 3600) * 1000 = 96400000.
        heatAlarmBean.setDeviceDate((CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short)5006)),0)- DateUtil.getTimeZoneRawOffset()/1000L)*1000L);
        heatAlarmBean.setAlarmDelay(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)247)),0));
        heatAlarmBean.setAlarmMaxLimit(CodeUtils.getFloatBig(dataMap.get((short)248),0));
        heatAlarmBean.setWaterBackPoor(CodeUtils.getFloatBig(dataMap.get((short)250),0));
        heatAlarmBean.setEmissionFrequency(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short)5610)),0));
        heatAlarmBean.setReceivedFrequency(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short)5611)),0));
        heatAlarmBean.setOfflineJudgmentInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5619)),0));
        // Channel n takes its source from ID 5620 + 3(n-1) and its enable flag, the raw first
        // byte, from the ID after it. Channel 1 uses 5620 and 5621, and channel 32 uses 5713 and
        // 5714.
        heatAlarmBean.setChannel1DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5620)),0));
        heatAlarmBean.setChannel1Enable(Objects.requireNonNull(dataMap.get((short)5621))[0]);
        heatAlarmBean.setChannel2DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5623)),0));
        heatAlarmBean.setChannel2Enable(Objects.requireNonNull(dataMap.get((short)5624))[0]);
        heatAlarmBean.setChannel3DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5626)),0));
        heatAlarmBean.setChannel3Enable(Objects.requireNonNull(dataMap.get((short)5627))[0]);
        heatAlarmBean.setChannel4DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5629)),0));
        heatAlarmBean.setChannel4Enable(Objects.requireNonNull(dataMap.get((short)5630))[0]);
        heatAlarmBean.setChannel5DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5632)),0));
        heatAlarmBean.setChannel5Enable(Objects.requireNonNull(dataMap.get((short)5633))[0]);
        heatAlarmBean.setChannel6DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5635)),0));
        heatAlarmBean.setChannel6Enable(Objects.requireNonNull(dataMap.get((short)5636))[0]);
        heatAlarmBean.setChannel7DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5638)),0));
        heatAlarmBean.setChannel7Enable(Objects.requireNonNull(dataMap.get((short)5639))[0]);
        heatAlarmBean.setChannel8DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5641)),0));
        heatAlarmBean.setChannel8Enable(Objects.requireNonNull(dataMap.get((short)5642))[0]);
        heatAlarmBean.setChannel9DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5644)),0));
        heatAlarmBean.setChannel9Enable(Objects.requireNonNull(dataMap.get((short)5645))[0]);
        heatAlarmBean.setChannel10DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5647)),0));
        heatAlarmBean.setChannel10Enable(Objects.requireNonNull(dataMap.get((short)5648))[0]);
        heatAlarmBean.setChannel11DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5650)),0));
        heatAlarmBean.setChannel11Enable(Objects.requireNonNull(dataMap.get((short)5651))[0]);
        heatAlarmBean.setChannel12DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5653)),0));
        heatAlarmBean.setChannel12Enable(Objects.requireNonNull(dataMap.get((short)5654))[0]);
        heatAlarmBean.setChannel13DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5656)),0));
        heatAlarmBean.setChannel13Enable(Objects.requireNonNull(dataMap.get((short)5657))[0]);
        heatAlarmBean.setChannel14DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5659)),0));
        heatAlarmBean.setChannel14Enable(Objects.requireNonNull(dataMap.get((short)5660))[0]);
        heatAlarmBean.setChannel15DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5662)),0));
        heatAlarmBean.setChannel15Enable(Objects.requireNonNull(dataMap.get((short)5663))[0]);
        heatAlarmBean.setChannel16DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5665)),0));
        heatAlarmBean.setChannel16Enable(Objects.requireNonNull(dataMap.get((short)5666))[0]);
        heatAlarmBean.setChannel17DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5668)),0));
        heatAlarmBean.setChannel17Enable(Objects.requireNonNull(dataMap.get((short)5669))[0]);
        heatAlarmBean.setChannel18DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5671)),0));
        heatAlarmBean.setChannel18Enable(Objects.requireNonNull(dataMap.get((short)5672))[0]);
        heatAlarmBean.setChannel19DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5674)),0));
        heatAlarmBean.setChannel19Enable(Objects.requireNonNull(dataMap.get((short)5675))[0]);
        heatAlarmBean.setChannel20DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5677)),0));
        heatAlarmBean.setChannel20Enable(Objects.requireNonNull(dataMap.get((short)5678))[0]);
        heatAlarmBean.setChannel21DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5680)),0));
        heatAlarmBean.setChannel21Enable(Objects.requireNonNull(dataMap.get((short)5681))[0]);
        heatAlarmBean.setChannel22DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5683)),0));
        heatAlarmBean.setChannel22Enable(Objects.requireNonNull(dataMap.get((short)5684))[0]);
        heatAlarmBean.setChannel23DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5686)),0));
        heatAlarmBean.setChannel23Enable(Objects.requireNonNull(dataMap.get((short)5687))[0]);
        heatAlarmBean.setChannel24DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5689)),0));
        heatAlarmBean.setChannel24Enable(Objects.requireNonNull(dataMap.get((short)5690))[0]);
        heatAlarmBean.setChannel25DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5692)),0));
        heatAlarmBean.setChannel25Enable(Objects.requireNonNull(dataMap.get((short)5693))[0]);
        heatAlarmBean.setChannel26DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5695)),0));
        heatAlarmBean.setChannel26Enable(Objects.requireNonNull(dataMap.get((short)5696))[0]);
        heatAlarmBean.setChannel27DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5698)),0));
        heatAlarmBean.setChannel27Enable(Objects.requireNonNull(dataMap.get((short)5699))[0]);
        heatAlarmBean.setChannel28DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5701)),0));
        heatAlarmBean.setChannel28Enable(Objects.requireNonNull(dataMap.get((short)5702))[0]);
        heatAlarmBean.setChannel29DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5704)),0));
        heatAlarmBean.setChannel29Enable(Objects.requireNonNull(dataMap.get((short)5705))[0]);
        heatAlarmBean.setChannel30DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5707)),0));
        heatAlarmBean.setChannel30Enable(Objects.requireNonNull(dataMap.get((short)5708))[0]);
        heatAlarmBean.setChannel31DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5710)),0));
        heatAlarmBean.setChannel31Enable(Objects.requireNonNull(dataMap.get((short)5711))[0]);
        heatAlarmBean.setChannel32DeviceSource(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short)5713)),0));
        heatAlarmBean.setChannel32Enable(Objects.requireNonNull(dataMap.get((short)5714))[0]);
        try {
            // Channel n content is ID 5910 + n decoded as GBK. An unsupported-charset exception
            // stops the remaining contents from being set, but the bean is still returned.
            heatAlarmBean.setChannel1Content(new String(dataMap.get((short)5911),"GBK"));
            heatAlarmBean.setChannel2Content(new String(dataMap.get((short)5912),"GBK"));
            heatAlarmBean.setChannel3Content(new String(dataMap.get((short)5913),"GBK"));
            heatAlarmBean.setChannel4Content(new String(dataMap.get((short)5914),"GBK"));
            heatAlarmBean.setChannel5Content(new String(dataMap.get((short)5915),"GBK"));
            heatAlarmBean.setChannel6Content(new String(dataMap.get((short)5916),"GBK"));
            heatAlarmBean.setChannel7Content(new String(dataMap.get((short)5917),"GBK"));
            heatAlarmBean.setChannel8Content(new String(dataMap.get((short)5918),"GBK"));
            heatAlarmBean.setChannel9Content(new String(dataMap.get((short)5919),"GBK"));
            heatAlarmBean.setChannel10Content(new String(dataMap.get((short)5920),"GBK"));
            heatAlarmBean.setChannel11Content(new String(dataMap.get((short)5921),"GBK"));
            heatAlarmBean.setChannel12Content(new String(dataMap.get((short)5922),"GBK"));
            heatAlarmBean.setChannel13Content(new String(dataMap.get((short)5923),"GBK"));
            heatAlarmBean.setChannel14Content(new String(dataMap.get((short)5924),"GBK"));
            heatAlarmBean.setChannel15Content(new String(dataMap.get((short)5925),"GBK"));
            heatAlarmBean.setChannel16Content(new String(dataMap.get((short)5926),"GBK"));
            heatAlarmBean.setChannel17Content(new String(dataMap.get((short)5927),"GBK"));
            heatAlarmBean.setChannel18Content(new String(dataMap.get((short)5928),"GBK"));
            heatAlarmBean.setChannel19Content(new String(dataMap.get((short)5929),"GBK"));
            heatAlarmBean.setChannel20Content(new String(dataMap.get((short)5930),"GBK"));
            heatAlarmBean.setChannel21Content(new String(dataMap.get((short)5931),"GBK"));
            heatAlarmBean.setChannel22Content(new String(dataMap.get((short)5932),"GBK"));
            heatAlarmBean.setChannel23Content(new String(dataMap.get((short)5933),"GBK"));
            heatAlarmBean.setChannel24Content(new String(dataMap.get((short)5934),"GBK"));
            heatAlarmBean.setChannel25Content(new String(dataMap.get((short)5935),"GBK"));
            heatAlarmBean.setChannel26Content(new String(dataMap.get((short)5936),"GBK"));
            heatAlarmBean.setChannel27Content(new String(dataMap.get((short)5937),"GBK"));
            heatAlarmBean.setChannel28Content(new String(dataMap.get((short)5938),"GBK"));
            heatAlarmBean.setChannel29Content(new String(dataMap.get((short)5939),"GBK"));
            heatAlarmBean.setChannel30Content(new String(dataMap.get((short)5940),"GBK"));
            heatAlarmBean.setChannel31Content(new String(dataMap.get((short)5941),"GBK"));
            heatAlarmBean.setChannel32Content(new String(dataMap.get((short)5942),"GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return heatAlarmBean;
    }
    /**
     * Requests 32 IDs spaced 37 apart, from 3609 to 4756, in the same read frame as the device
     * parameter groups. They give a length field of 72 and an 82-byte frame.
     */
    public static byte[] callYaoTiaoParam(){
        List<Short> list = new ArrayList<>();
        //渠道摇调
        list.add((short)3609);
        list.add((short)3646);
        list.add((short)3683);
        list.add((short)3720);
        list.add((short)3757);
        list.add((short)3794);
        list.add((short)3831);
        list.add((short)3868);
        list.add((short)3905);
        list.add((short)3942);
        list.add((short)3979);
        list.add((short)4016);
        list.add((short)4053);
        list.add((short)4090);
        list.add((short)4127);
        list.add((short)4164);
        list.add((short)4201);
        list.add((short)4238);
        list.add((short)4275);
        list.add((short)4312);
        list.add((short)4349);
        list.add((short)4386);
        list.add((short)4423);
        list.add((short)4460);
        list.add((short)4497);
        list.add((short)4534);
        list.add((short)4571);
        list.add((short)4608);
        list.add((short)4645);
        list.add((short)4682);
        list.add((short)4719);
        list.add((short)4756);
        return neatenIDsCall(list);
    }

    //校准时间
    public static byte[] timingDevice(){
        // The length 10 counts bytes 5 through 14. Bytes 11 to 14 are zero slots that receive the
        // time, and the last five bytes are the trailer.
        byte[] bytes =  new byte[]{(byte)0xAA,0X01,0X00,0X00,0X0A,
                0X00,0X00,0X00,0X00,0X30,0X04,
                0X00,0X00,0X00,0X00,
                0x00,0x00,0x00,0x00,
                0x00
        };

        // The current time from DateUtil is divided by 1000, encoded by getBytesIntBigU and copied
        // into the zero bytes starting at index 11.
        byte[] sjlong = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong()/1000);
        System.arraycopy(sjlong, 0, bytes, 11, sjlong.length);
        return getCmdByteArray(bytes);
    }

    //写参数(APP to device)的包
    public static byte[] setParams(List<OneparanBean> list){
        List<Byte> cmdList = new ArrayList<>();

        // The header is built byte by byte: 0xAA, 0x01, 0x00, a two-byte length at indexes 3 and 4
        // that is set once the body is known, four zero bytes, then 0x30 and 0x06.
        cmdList.add((byte) 0xAA);

        cmdList.add((byte) 0x01);

        cmdList.add((byte) 0x00);

        cmdList.add((byte) 0x00);//排进去后填充

        cmdList.add((byte) 0x00);

        cmdList.add((byte) 0x00);

        cmdList.add((byte) 0x00);

        cmdList.add((byte) 0x00);

        cmdList.add((byte) 0x00);

        cmdList.add((byte) 0x30);

        cmdList.add((byte) 0x06);

        //数据体
        byte[] dtLen =  CodeUtils.getBytesBig((short)list.size());
        // The item count follows the header as the bytes getBytesBig produces for the list size.
        for(int i=0;i<dtLen.length;i++) {
            cmdList.add(dtLen[i]);
        }

        // Each item's bytes are appended in list order. getBytes returns null only for a null
        // item, which adds nothing here.
        for(int i = 0;i<list.size();i++){
            byte[] itemDataBytes = getBytes(list.get(i));
            if(itemDataBytes != null){
                int itemByteLength = itemDataBytes.length;//每条查询构成的字节长度
                for(int j = 0;j<itemByteLength;j++){
                    cmdList.add(itemDataBytes[j]);
                }
            }
        }

        // The length is set before the trailer is appended, so it counts from index 5 to the end
        // of the body, which is the size minus the 5 bytes before index 5. For example, one INT16U
        // item with a 2-byte value gives 11 header + 2 count + 5 item bytes = 18, so the field is
        // 13 and the frame ends at 23 bytes.
        byte[] tempLen = CodeUtils.getBytesBig((short) (cmdList.size() - 5));
        cmdList.set(3, tempLen[0]);
        cmdList.set(4, tempLen[1]);

        // These are five placeholder bytes for the trailer, which getCmdByteArray overwrites with
        // the checksum, CRC and end byte.
        cmdList.add((byte) 0x00);

        cmdList.add((byte) 0x00);

        cmdList.add((byte) 0x00);

        cmdList.add((byte) 0x00);

        cmdList.add((byte) 0x00);


        // Copies the boxed list into the plain array that getCmdByteArray fills in place.
        byte[] sendData = new byte[cmdList.size()];//最终发送
        for(int i = 0;i < cmdList.size();i ++){
            sendData[i] = cmdList.get(i);
        }
        return getCmdByteArray(sendData);
    }

    //将具体一条查询按照格式返回字节组织
    public static byte[] getBytes(OneparanBean bean){
        // Encodes one item as a 2-byte ID, a 1-byte value length and the value bytes. The data
        // type name is matched ignoring case and surrounding spaces. A value that fails to parse
        // as a number throws IllegalArgumentException. An unknown type emits only the ID, with no
        // length byte. A null item returns null.
        if(bean!=null){
            // The ID goes first as two bytes, and the matching branch below adds the length byte
            // and value.
            List<Byte> cmdList = new ArrayList<>();
            byte[]  itemID = CodeUtils.getBytesBig(bean.id);
            cmdList.add(itemID[0]);
            cmdList.add(itemID[1]);
            // A null dataType throws NullPointerException here, before any branch is tried.
            String dataType = bean.dataType.trim();

            if(dataType.equalsIgnoreCase("INT8U") || dataType.equalsIgnoreCase("INT8S")){
                short itemValue = 0;
                try{
                    itemValue = Short.parseShort(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                cmdList.add((byte) 0x01);
                // Both 8-bit types are parsed as a short and keep only the low byte, so 300
                // becomes 0x2C and -1 becomes 0xFF.
                cmdList.add((byte) itemValue);
            }else if(dataType.equalsIgnoreCase("INT16S")){
                short itemValue = 0;
                try{
                    itemValue = Short.parseShort(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] hex = CodeUtils.getBytesBig(itemValue);
                cmdList.add((byte) hex.length);
                for(byte b:hex){
                    cmdList.add(b);
                }
            }else if(dataType.equalsIgnoreCase("INT16U")){
                // INT16U is parsed as an int, so values from 32768 to 65535 are accepted before
                // getBytesBigShortU encodes them.
                int itemValue = 0;
                try{
                    itemValue =  Integer.parseInt(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] hex = CodeUtils.getBytesBigShortU(itemValue);
                cmdList.add((byte) hex.length);
                for(byte b:hex){
                    cmdList.add(b);
                }
            }else if(dataType.equalsIgnoreCase("INT16VERSION")){//没有值,长度为0
                cmdList.add((byte) 0x00);
            }else if(dataType.equalsIgnoreCase("INT32S")){
                int itemValue = 0;
                try{
                    itemValue = Integer.parseInt(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] hex = CodeUtils.getBytesBig(itemValue);
                cmdList.add((byte) hex.length);
                for(byte b:hex){
                    cmdList.add(b);
                }
            }else if(dataType.equalsIgnoreCase("INT32U")){
                // INT32U is parsed as a long, so values above Integer.MAX_VALUE, up to 4294967295,
                // are accepted.
                long itemValue = 0;
                try{
                    itemValue = Long.parseLong(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] hex = CodeUtils.getBytesIntBigU(itemValue);
                cmdList.add((byte) hex.length);
                for(byte b:hex){
                    cmdList.add(b);
                }
            }else if(dataType.equalsIgnoreCase("FLOAT")){
                float itemValue = 0;
                try{
                    itemValue =  Float.parseFloat(bean.value);
                }catch (Exception e){
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] hex = CodeUtils.getBytesBig(itemValue);
                cmdList.add((byte) hex.length);
                for(byte b:hex){
                    cmdList.add(b);
                }
            }else if(dataType.equalsIgnoreCase("CHAR")){
                // Only the first character is sent, as a length of 1 and one byte. An empty value
                // throws StringIndexOutOfBoundsException.
                byte itemValue = CodeUtils.getByte(bean.value.charAt(0));
                cmdList.add((byte) 1);
                cmdList.add(itemValue);
            }else if(dataType.equalsIgnoreCase("STRING")){
                try {
                    // The length byte counts GBK-encoded bytes, not characters, so two Chinese
                    // characters take 4 bytes. If GBK is missing, the exception is printed and
                    // only the ID is sent.
                    byte[] hex = bean.value.getBytes("GBK");
                    cmdList.add((byte) hex.length);
                    for(byte b:hex){
                        cmdList.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }else if(dataType.equalsIgnoreCase("PASSWORD")){
                // Password characters go out as US-ASCII bytes, the same charset getDeviceParam
                // uses to read ID 5606 back.
                byte[] hex = bean.value.getBytes(StandardCharsets.US_ASCII);
                cmdList.add((byte) hex.length);
                for(byte b:hex){
                    cmdList.add(b);
                }
            }else  if(dataType.equalsIgnoreCase("HEXSTRING") || dataType.equalsIgnoreCase("BCD")){
                // HEXSTRING and BCD both send the bytes that CodeUtils.getBytes makes from the
                // text, with their count as the length.
                byte[] hex = CodeUtils.getBytes(bean.value);
                cmdList.add((byte) hex.length);
                for(byte b:hex){
                    cmdList.add(b);
                }
            }else if(dataType.equalsIgnoreCase("IP")){
                String itemIpString = bean.value.trim();
                if(TextUtils.isEmpty(itemIpString)){
                    itemIpString = "";
                }
                // Each dotted part becomes one byte after a short parse, and the number of parts
                // is the length. An empty value sends no parts, and a part that does not parse is
                // sent as 0. A part above 255 keeps only its low byte.
                String[] itemIps = itemIpString.isEmpty() ? new String[0] : itemIpString.split("\\.");
                cmdList.add((byte) itemIps.length);
                for(String  ip:itemIps){
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(ip);
                    } catch (Exception e) {
                    }
                    cmdList.add((byte) ipPart);
                }
            }
            byte[] sendData = new byte[cmdList.size()];//最终发送
            for(int i = 0;i < cmdList.size();i ++){
                sendData[i] = cmdList.get(i);
            }
            return sendData;
        }
        return null;
    }

    //合并多个数据项成一条查询
    public static byte[] neatenIDsCall(List<Short> ids){
        List<Byte> sendData = new ArrayList<>();

        // The count is cast to short. The length is count * 2 for the IDs plus 8: the 6 fixed
        // bytes at indexes 5 to 10 and the 2-byte count. For example, 5 IDs give 18.
        short  paramCount = (short) ids.size();
        int itemIDLen  =2;//id项长度
        short fullLen = (short) (paramCount*itemIDLen+6+2);

        sendData.add((byte) 0xaa);
        sendData.add((byte) 0x01);
        sendData.add((byte) 0x00);

        // The layout matches setParams: 0xAA, 0x01, 0x00, the length at indexes 3 and 4, four zero
        // bytes, then 0x30 and 0x05 in place of 0x30 and 0x06.
        byte[] sendDataLen = CodeUtils.getBytesBig(fullLen);
        sendData.add(sendDataLen[0]);
        sendData.add(sendDataLen[1]);

        sendData.add((byte) 0x00);
        sendData.add((byte) 0x00);
        sendData.add((byte) 0x00);
        sendData.add((byte) 0x00);

        sendData.add((byte) 0x30);
        sendData.add((byte) 0x05);
        byte[] itemCountHex = CodeUtils.getBytesBig(paramCount);
        sendData.add(itemCountHex[0]);
        sendData.add(itemCountHex[1]);

        // IDs go out in list order, with no sorting and no removal of duplicates.
        for(Short itemid:ids){
            byte[] idBytes = CodeUtils.getBytesBig(itemid.shortValue());
            sendData.add(idBytes[0]);
            sendData.add(idBytes[1]);
        }
        // These five zero bytes are the trailer slots that getCmdByteArray fills.
        sendData.add((byte) 0x00);
        sendData.add((byte) 0x00);
        sendData.add((byte) 0x00);
        sendData.add((byte) 0x00);

        sendData.add((byte) 0x00);
        byte[] sdlist = new byte[sendData.size()];//最终发送
        for(int i = 0;i < sendData.size();i ++){
            sdlist[i] = sendData.get(i);
        }
        return getCmdByteArray(sdlist);
    }

    //解析获取设备参数,返回map
    public static Map<Short, byte[]> getDataMap(byte[] data){
        Map<Short, byte[]> dataMap = new HashMap<>();
        dataMap.clear();
        // A reply shorter than 7 bytes cannot hold the length field at bytes 5 and 6, so null or
        // short input returns an empty map.
        if(data == null || data.length < 7){
            return dataMap;
        }
        // In a reply, the length field sits at bytes 5..6 and counts 6 bytes ahead of the data
        // body, which starts at byte 13. Example: a field of 200 gives a 194-byte body copied from
        // data[13..206].
        int dataLen = CodeUtils.getShortBigU(data,5)-6;//去除头改变数据长度
        // A body under 2 bytes has no item count, and a length running beyond the array means a
        // cut-off reply; both return an empty map.
        if(dataLen < 2 || data.length < 13 + dataLen){
            return dataMap;
        }
        byte[] tempBuff = new byte[dataLen];
        System.arraycopy(data, 13, tempBuff, 0, dataLen);
        // The first two body bytes give the item count, and items start right after them at body
        // offset 2.
        short paramCount = CodeUtils.getShortBig(tempBuff, 0);

        int indexStart = 2;

        // Items use the same ID, length and value layout as in readRealTimeData, but no type is
        // read and the raw value is stored. A cut-off item ends the loop and keeps the earlier
        // items.
        for(int i = 0; i < paramCount; i ++){
            if(indexStart + 3 > dataLen){
                break;
            }
            byte[] tempitemId = new byte[]{(byte)(tempBuff[indexStart]&0xFF),(byte)(tempBuff[indexStart+1]&0xFF)};
            int leng = (tempBuff[indexStart+2]&0xff);
            if(indexStart + 3 + leng > dataLen){
                break;
            }
            byte[] itemValue = new byte[leng];
            System.arraycopy(tempBuff, indexStart+3, itemValue, 0, leng);
            for(int j = 0; j < itemValue.length;j++){
                itemValue[j] = (byte)(itemValue[j] & 0xFF);
            }
            indexStart = (indexStart + 3 + leng);
            // HashMap.put keeps only the last value for a repeated ID. A zero-length item maps to
            // an empty array, which the 6801 and 6802 checks in getDeviceParam treat as absent.
            dataMap.put(CodeUtils.getShortBig(tempitemId, 0), itemValue);
        }
        return dataMap;
    }

    //校验数据包（获取数组，写参数）
    private static byte[] getCmdByteArray(byte[] cmd){

        // The checksum must be written before the CRC, because the CRC covers every byte up to the
        // CRC itself, checksum included. The last five bytes hold the checksum at length-5 and
        // length-4, the CRC high and low bytes at length-3 and length-2, and 0x16 at the end.
        byte[] dw32sum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length-5] = dw32sum[0];
        cmd[cmd.length-4] = dw32sum[1];

        short crc = CRC16.getCRC(cmd,cmd.length-3);
        cmd[cmd.length-3] = CRC16.gethi(crc);
        cmd[cmd.length-2] = CRC16.getlo(crc);
        cmd[cmd.length-1] = (byte)0x16;

        // The array is changed in place and the same instance is returned, so callers get back the
        // buffer they passed in.
        return cmd;
    }

    //用于获取dw32sum
    private static int getdwsum(byte[] bytes){
        long value = 0;
        // Every byte before the trailer is added as an unsigned value 0..255; the trailer slots
        // are not counted.
        for (int i = 0; i < bytes.length-5; i++) {
            int temp = bytes[i];
            if(temp<0){
                temp +=256;
            }
            value = value + temp;

        }

        // Only the low 5 bits survive the modulo, so the index is (sum mod 32) XOR 13. For
        // example, a sum of 100 gives 4 XOR 13 = 9, which picks EncryKey[9].
        value = value^0x78EAFB8D;
        // The sum and the constant are both non-negative, so the remainder is always 0..31 and
        // fits the 32-entry table.
        long ele = value % 32;
        return EncryKey[(int)ele];
    }
}
