/*
 * Builds the command frames sent to a device over Bluetooth and parses its replies into beans.
 * Every frame built here starts with 0xAA 0x01 and has a two-byte length at indexes 3–4 that
 * counts from index 5 up to the trailer. It has function code 0x30 at index 9 and a command code
 * at index 10, and it ends with five bytes that getCmdByteArray fills with an EncryKey entry, a
 * CRC and the tail 0x16. Parameter reads go out through neatenIDsCall with command 0x05;
 * getDataMap splits the reply into an id-to-bytes map, and getDeviceParam and getChannelParams
 * turn that map into beans. Writes use setParams or deviceAction with command 0x06 and records
 * encoded by getBytes. Real-time data goes from readRealTimeData into getRealTimeData.
 */
package com.dornera.voicealarmcontroller;

import android.text.TextUtils;
import android.util.Log;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.RealTimeValue;
import com.dornera.voicealarmcontroller.bean.ChannelParamSetBean;
import com.dornera.voicealarmcontroller.bean.DeviceConfigSetBean;
import com.dornera.voicealarmcontroller.bean.RealTimeDataBean;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 蓝牙通信指令组包与解析工具类
 */
public class BlueToothCodeUtil {
    // 校验密钥表
    static int[] EncryKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    // 读取实时数据
    public static byte[] callRealTimeData() {
        // A fixed 16-byte request with command 0x09 and no body. The length 0x0006 at indexes 3–4
        // counts indexes 5 through 10, and indexes 11–15 are the placeholders that getCmdByteArray
        // fills.
        byte[] cmd = new byte[]{(byte) 0xAA, (byte) 0x01, 0, 0, (byte) 0x06, 0, 0, 0, 0, (byte) 0x30, (byte) 0x09, (byte) 0x00, 00, 00, 00, 00};
        // getCmdByteArray writes into the array it receives and returns that same array, so each
        // call builds a fresh literal first.
        return getCmdByteArray(cmd);
    }

    /**
     * Folds the flat list from readRealTimeData into ten display rows: row 0 is the signal, row 1
     * the connection state, and rows 2–9 are channels 1 to 8. Entries are applied in list order,
     * so a repeated id overwrites the earlier one, and a null list throws NullPointerException.
     */
    public static List<RealTimeDataBean> getRealTimeData(List<RealTimeValue> list) {
        List<RealTimeDataBean> realTimeDataBeanList = new ArrayList<>();
        realTimeDataBeanList.clear();
        // The switches below address these rows by fixed position through get(n), so adding or
        // reordering rows shifts every mapping after it.
        realTimeDataBeanList.add(new RealTimeDataBean(0, "信号值", "", "", "", 1, 7, 7));
        realTimeDataBeanList.add(new RealTimeDataBean(1, "连接状态", "", "", "", 1, 7, 7));

        realTimeDataBeanList.add(new RealTimeDataBean(2, "通道1数据", "", "", "", 1, 6, 6));
        realTimeDataBeanList.add(new RealTimeDataBean(3, "通道2数据", "", "", "", 1, 6, 6));
        realTimeDataBeanList.add(new RealTimeDataBean(4, "通道3数据", "", "", "", 1, 6, 6));
        realTimeDataBeanList.add(new RealTimeDataBean(5, "通道4数据", "", "", "", 1, 6, 6));
        realTimeDataBeanList.add(new RealTimeDataBean(6, "通道5数据", "", "", "", 1, 6, 6));
        realTimeDataBeanList.add(new RealTimeDataBean(7, "通道6数据", "", "", "", 1, 6, 6));
        realTimeDataBeanList.add(new RealTimeDataBean(8, "通道7数据", "", "", "", 1, 6, 6));
        realTimeDataBeanList.add(new RealTimeDataBean(9, "通道8数据", "", "", "", 1, 6, 6));
        // Each entry is routed by id alone: 0 is the signal, 1 the connection state, 2–17 channel
        // values, 18–33 channel online flags.
        for (int i = 0; i < list.size(); i++) {
            RealTimeValue value = list.get(i);
            int id = value.getId();
            // Ids 2 to 17 come in pairs per channel, with row = id / 2 + 1; even ids set value1
            // and odd ids set value2. For example, id 7 gives row 4 (channel 3) value2.
            if (id >= 2 && id <= 17) {
                // 当前值+单位+模块状态
                if (TextUtils.isEmpty(value.getValue())) {
                    // Null or empty text is skipped, so an earlier non-empty value for the same
                    // row field is kept. readRealTimeData produces null, for example, for a BOOL
                    // outside 0–2.
                    continue;
                }
                switch (id) {
                    case 2:
                        realTimeDataBeanList.get(2).setValue1(value.getValue());
                        break;
                    case 3:
                        realTimeDataBeanList.get(2).setValue2(value.getValue());
                        break;
                    case 4:
                        realTimeDataBeanList.get(3).setValue1(value.getValue());
                        break;
                    case 5:
                        realTimeDataBeanList.get(3).setValue2(value.getValue());
                        break;
                    case 6:
                        realTimeDataBeanList.get(4).setValue1(value.getValue());
                        break;
                    case 7:
                        realTimeDataBeanList.get(4).setValue2(value.getValue());
                        break;
                    case 8:
                        realTimeDataBeanList.get(5).setValue1(value.getValue());
                        break;
                    case 9:
                        realTimeDataBeanList.get(5).setValue2(value.getValue());
                        break;
                    case 10:
                        realTimeDataBeanList.get(6).setValue1(value.getValue());
                        break;
                    case 11:
                        realTimeDataBeanList.get(6).setValue2(value.getValue());
                        break;
                    case 12:
                        realTimeDataBeanList.get(7).setValue1(value.getValue());
                        break;
                    case 13:
                        realTimeDataBeanList.get(7).setValue2(value.getValue());
                        break;
                    case 14:
                        realTimeDataBeanList.get(8).setValue1(value.getValue());
                        break;
                    case 15:
                        realTimeDataBeanList.get(8).setValue2(value.getValue());
                        break;
                    case 16:
                        realTimeDataBeanList.get(9).setValue1(value.getValue());
                        break;
                    case 17:
                        realTimeDataBeanList.get(9).setValue2(value.getValue());
                        break;
                }
            } else if (id != 0) {
                // Any id outside 0 to 33, including negative ids, reaches this switch and matches
                // no case, so it is ignored.
                switch (id) {
                    case 1:
                        // 连接状态
                        byte valueByte = Byte.parseByte(value.getValue());
                        // The Byte.parseByte call just above throws NumberFormatException for null
                        // or non-numeric text. Values other than 0 to 3 leave the row's text as it
                        // was.
                        if (valueByte == 0) {
                            realTimeDataBeanList.get(1).setRealTimeValue("无连接");
                        } else if (valueByte == 1) {
                            realTimeDataBeanList.get(1).setRealTimeValue("4G上传数据正常");
                        } else if (valueByte == 2) {
                            realTimeDataBeanList.get(1).setRealTimeValue("读取数据正常");
                        } else if (valueByte == 3) {
                            realTimeDataBeanList.get(1).setRealTimeValue("4G上传数据正常 读取数据正常");
                        }
                        break;
                    // Ids 18 to 33 set the online flags, with row = (id - 18) / 2 + 2; even ids
                    // set online1 and odd ids set online2. For example, id 25 gives row 5 (channel
                    // 4) online2. Integer.parseInt throws on non-numeric text.
                    case 18:
                        realTimeDataBeanList.get(2).setOnline1(Integer.parseInt(value.getValue()));
                        break;
                    case 19:
                        realTimeDataBeanList.get(2).setOnline2(Integer.parseInt(value.getValue()));
                        break;
                    case 20:
                        realTimeDataBeanList.get(3).setOnline1(Integer.parseInt(value.getValue()));
                        break;
                    case 21:
                        realTimeDataBeanList.get(3).setOnline2(Integer.parseInt(value.getValue()));
                        break;
                    case 22:
                        realTimeDataBeanList.get(4).setOnline1(Integer.parseInt(value.getValue()));
                        break;
                    case 23:
                        realTimeDataBeanList.get(4).setOnline2(Integer.parseInt(value.getValue()));
                        break;
                    case 24:
                        realTimeDataBeanList.get(5).setOnline1(Integer.parseInt(value.getValue()));
                        break;
                    case 25:
                        realTimeDataBeanList.get(5).setOnline2(Integer.parseInt(value.getValue()));
                        break;
                    case 26:
                        realTimeDataBeanList.get(6).setOnline1(Integer.parseInt(value.getValue()));
                        break;
                    case 27:
                        realTimeDataBeanList.get(6).setOnline2(Integer.parseInt(value.getValue()));
                        break;
                    case 28:
                        realTimeDataBeanList.get(7).setOnline1(Integer.parseInt(value.getValue()));
                        break;
                    case 29:
                        realTimeDataBeanList.get(7).setOnline2(Integer.parseInt(value.getValue()));
                        break;
                    case 30:
                        realTimeDataBeanList.get(8).setOnline1(Integer.parseInt(value.getValue()));
                        break;
                    case 31:
                        realTimeDataBeanList.get(8).setOnline2(Integer.parseInt(value.getValue()));
                        break;
                    case 32:
                        realTimeDataBeanList.get(9).setOnline1(Integer.parseInt(value.getValue()));
                        break;
                    case 33:
                        realTimeDataBeanList.get(9).setOnline2(Integer.parseInt(value.getValue()));
                        break;
                }
            } else {
                // 信号值
                realTimeDataBeanList.get(0).setRealTimeValue(value.getValue());
            }
        }
        // Rows whose ids never arrived keep the values they were constructed with.
        return realTimeDataBeanList;
    }

    // 查询设备参数信息
    public static byte[] callDeviceParam() {
        // Requests 37 parameter ids in a single read, so neatenIDsCall writes a length of 37 × 2 +
        // 8 = 82 in a 92-byte frame. getDeviceParam reads each of these ids back, so removing one
        // here leaves that method reading a missing entry.
        List<Short> list = new ArrayList<>();
        list.add((short) 4831);
        list.add((short) 19);
        list.add((short) 20);
        list.add((short) 21);
        list.add((short) 3446);

        list.add((short) 3473);
        list.add((short) 3474);
        list.add((short) 4835);
        list.add((short) 4837);
        list.add((short) 4838);

        list.add((short) 5606);
        list.add((short) 5878);
        list.add((short) 6817);
        list.add((short) 5505);
        list.add((short) 22);

        list.add((short) 23);
        list.add((short) 24);
        list.add((short) 25);
        list.add((short) 26);
        list.add((short) 6804);

        list.add((short) 6805);
        list.add((short) 6806);
        list.add((short) 6801);
        list.add((short) 6802);
        list.add((short) 6807);

        list.add((short) 6808);
        list.add((short) 7000);
        list.add((short) 6791);
        list.add((short) 6792);
        list.add((short) 6793);

        list.add((short) 6794);
        list.add((short) 6795);
        list.add((short) 6796);
        list.add((short) 6797);
        list.add((short) 6798);

        list.add((short) 6799);
        list.add((short) 6800);
        // The reply map is keyed by id, so the order in this list does not affect parsing.
        return neatenIDsCall(list);
    }

    /**
     * Turns the id-to-bytes map from getDataMap into a DeviceConfigSetBean. Text is decoded as GBK
     * or US-ASCII, two-byte numbers go through CodeUtils.getShortBigU at offset 0, and one-byte
     * enables are taken raw. One-byte counts such as volume add 256 to negative bytes, so 0xC8
     * reads as 200. An absent id ends in NullPointerException from Objects.requireNonNull or the
     * String constructor.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean bean = new DeviceConfigSetBean();
        // 设备唯一编码
        bean.setAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));
        // If GBK is unsupported, the exception is only printed. The text fields after the failing
        // line then stay unset, while the numeric fields below are still filled.
        try {
            // ICCID
            bean.setIccid(new String(dataMap.get((short) 4835), "GBK"));

            // 服务器地址
            bean.setUrl(new String(dataMap.get((short) 20), "GBK"));

            // 通讯服务器地址
            bean.setCommunicationServerUrl(new String(dataMap.get((short) 6807), "GBK"));

            // 语音内容
            bean.setVoiceContent(new String(dataMap.get((short) 6817), "GBK"));

            // 告警电话1
            bean.setAlarmPhoneNum1(new String(dataMap.get((short) 22), "GBK"));

            // 告警电话2
            bean.setAlarmPhoneNum2(new String(dataMap.get((short) 23), "GBK"));

            // 告警电话3
            bean.setAlarmPhoneNum3(new String(dataMap.get((short) 24), "GBK"));

            // 告警电话4
            bean.setAlarmPhoneNum4(new String(dataMap.get((short) 25), "GBK"));

            // 告警电话5
            bean.setAlarmPhoneNum5(new String(dataMap.get((short) 26), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 服务器端口号
        bean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 21)), 0));

        // 通讯服务器端口号
        bean.setCommunicationServerPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 6808)), 0));

        // 数据采集上传时间间隔
        bean.setGprsDataInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 19)), 0));

        // 轮询间隔
        bean.setPollingInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 3473)), 0));

        // 设置超时时间
        bean.setTimeout485(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 3474)), 0));

        // 串口波特率
        bean.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 4837)), 0));

        // 校验方式
        bean.setParity_check(Objects.requireNonNull(dataMap.get((short) 4838))[0]);

        // 语音播放使能
        bean.setVoiceEnable(Objects.requireNonNull(dataMap.get((short) 5505))[0]);

        // 首次上传延时
        bean.setFirstUploadDelay(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 5878)), 0));

        // 轮播循环次数使能
        bean.setBroadcastCirculationNumEnable(Objects.requireNonNull(dataMap.get((short) 6804))[0]);

        // 轮播循环次数
        bean.setBroadcastCirculationNum(Objects.requireNonNull(dataMap.get((short) 6805))[0] < 0 ? (short) (dataMap.get((short) 6805)[0] + 256) : dataMap.get((short) 6805)[0]);

        // 轮播间隔
        bean.setBroadcastInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 6806)), 0));

        // 音量大小
        bean.setVolume(Objects.requireNonNull(dataMap.get((short) 6801))[0] < 0 ? (short) (dataMap.get((short) 6801)[0] + 256) : dataMap.get((short) 6801)[0]);

        // 语速大小
        bean.setSpeed(Objects.requireNonNull(dataMap.get((short) 6802))[0] < 0 ? (short) (dataMap.get((short) 6802)[0] + 256) : dataMap.get((short) 6802)[0]);

        // 组态查询时间间隔
        bean.setNetworkInquiryInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7000)), 0));

        // 工作时段1使能
        bean.setWorking1Enable(Objects.requireNonNull(dataMap.get((short) 6791))[0]);

        // 工作时段2使能
        bean.setWorking2Enable(Objects.requireNonNull(dataMap.get((short) 6793))[0]);

        // 工作时段3使能
        bean.setWorking3Enable(Objects.requireNonNull(dataMap.get((short) 6795))[0]);

        // 工作时段4使能
        bean.setWorking4Enable(Objects.requireNonNull(dataMap.get((short) 6797))[0]);

        // 工作时段5使能
        bean.setWorking5Enable(Objects.requireNonNull(dataMap.get((short) 6799))[0]);

        // 工作时段1
        bean.setWorkKeepTime1(new String(dataMap.get((short) 6792), StandardCharsets.US_ASCII));

        // 工作时段2
        bean.setWorkKeepTime2(new String(dataMap.get((short) 6794), StandardCharsets.US_ASCII));

        // 工作时段3
        bean.setWorkKeepTime3(new String(dataMap.get((short) 6796), StandardCharsets.US_ASCII));

        // 工作时段4
        bean.setWorkKeepTime4(new String(dataMap.get((short) 6798), StandardCharsets.US_ASCII));

        // 工作时段5
        bean.setWorkKeepTime5(new String(dataMap.get((short) 6800), StandardCharsets.US_ASCII));

        // 设备密码
        bean.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));

        // 版本号
        String sh1 = Integer.toHexString(Objects.requireNonNull(dataMap.get(((short) 3446)))[0]);
        // The first version byte, read just above, and this second one are each printed with
        // Integer.toHexString. So bytes 0x02 and 0x15 give "V2.15", and the entry must hold at
        // least two bytes.
        String sh2 = Integer.toHexString(Objects.requireNonNull(dataMap.get(((short) 3446)))[1]);
        String version = sh1 + "." + sh2;
        bean.setVersion("V" + version);
        // The bean is returned even when string decoding failed above.
        return bean;
    }


    // 查询各通道信息
    public static byte[] callChannelModuleParams() {
        // Requests nine ids for each of eight channels, 72 in all, giving a length field of 72 × 2
        // + 8 = 152. Channel k (0 to 7) uses 7100+4k, 7101+4k, 7102+4k, 7548+k, 7580+k, 7612+k,
        // 6015+k, 6047+k and 6111+k, the same ids getChannelParams reads.
        List<Short> list = new ArrayList<>();
        list.add((short) 7100);
        list.add((short) 7101);
        list.add((short) 7102);
        list.add((short) 7548);
        list.add((short) 7580);
        list.add((short) 7612);
        list.add((short) 6015);
        list.add((short) 6047);
        list.add((short) 6111);
        list.add((short) 7104);
        list.add((short) 7105);
        list.add((short) 7106);
        list.add((short) 7549);
        list.add((short) 7581);
        list.add((short) 7613);
        list.add((short) 6016);
        list.add((short) 6048);
        list.add((short) 6112);
        list.add((short) 7108);
        list.add((short) 7109);
        list.add((short) 7110);
        list.add((short) 7550);
        list.add((short) 7582);
        list.add((short) 7614);
        list.add((short) 6017);
        list.add((short) 6049);
        list.add((short) 6113);
        list.add((short) 7112);
        list.add((short) 7113);
        list.add((short) 7114);
        list.add((short) 7551);
        list.add((short) 7583);
        list.add((short) 7615);
        list.add((short) 6018);
        list.add((short) 6050);
        list.add((short) 6114);
        list.add((short) 7116);
        list.add((short) 7117);
        list.add((short) 7118);
        list.add((short) 7552);
        list.add((short) 7584);
        list.add((short) 7616);
        list.add((short) 6019);
        list.add((short) 6051);
        list.add((short) 6115);
        list.add((short) 7120);
        list.add((short) 7121);
        list.add((short) 7122);
        list.add((short) 7553);
        list.add((short) 7585);
        list.add((short) 7617);
        list.add((short) 6020);
        list.add((short) 6052);
        list.add((short) 6116);
        list.add((short) 7124);
        list.add((short) 7125);
        list.add((short) 7126);
        list.add((short) 7554);
        list.add((short) 7586);
        list.add((short) 7618);
        list.add((short) 6021);
        list.add((short) 6053);
        list.add((short) 6117);
        list.add((short) 7128);
        list.add((short) 7129);
        list.add((short) 7130);
        list.add((short) 7555);
        list.add((short) 7587);
        list.add((short) 7619);
        list.add((short) 6022);
        list.add((short) 6054);
        list.add((short) 6118);

        // The reply goes through getDataMap and then getChannelParams.
        return neatenIDsCall(list);
    }

    /**
     * 获取通道参数
     *
     * @param map
     * @return
     */
    public static List<ChannelParamSetBean> getChannelParams(Map<Short, byte[]> map) {
        // Builds one ChannelParamSetBean per channel, in channel order, each from the nine ids
        // callChannelModuleParams requested for it. A missing id throws NullPointerException.
        // Unlike getDeviceParam, a GBK failure is rethrown as RuntimeException, so no partial list
        // is returned.
        List<ChannelParamSetBean> beans = new ArrayList<>();
        ChannelParamSetBean bean = new ChannelParamSetBean();
        // 通道1
        // 通道使能
        bean.setEnable(Objects.requireNonNull(map.get((short) 7100))[0]);
        // 通道编码
        bean.setId(CodeUtils.getHexString(map.get((short) 7101)));
        // 通道数
        bean.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7102)), 0));
        // 上阈值告警使能
        bean.setUpperAlarmEnable(Objects.requireNonNull(map.get((short) 7548))[0]);
        // 下阈值告警使能
        bean.setLowerAlarmEnable(Objects.requireNonNull(map.get((short) 7580))[0]);
        // 离线告警使能
        bean.setOfflineAlarmEnable(Objects.requireNonNull(map.get((short) 7612))[0]);
        // The three alarm texts are decoded as GBK, matching how getBytes encodes STRING values
        // for writing.
        try {
            // 上阈值语音播报内容
            bean.setUpperAlarmContent(new String(map.get((short) 6015), "GBK"));
            // 下阈值语音播报内容
            bean.setLowerAlarmContent(new String(map.get((short) 6047), "GBK"));
            // 离线告警语音播报内容
            bean.setOfflineAlarmContent(new String(map.get((short) 6111), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // Passes the nine ids this bean was read from, in the same order as the reads above. Each
        // later channel must pass its own shifted ids in the same order.
        bean.setPropertyDictionaryNumber((short) 7100, (short) 7101, (short) 7102, (short) 7548, (short) 7580, (short) 7612, (short) 6015, (short) 6047, (short) 6111);
        beans.add(bean);

        // Channel 2 repeats channel 1's reads with ids shifted by 4 for enable, code and count,
        // and by 1 for the other six.
        ChannelParamSetBean bean2 = new ChannelParamSetBean();
        // 通道2
        // 通道使能
        bean2.setEnable(Objects.requireNonNull(map.get((short) 7104))[0]);
        // 通道编码
        bean2.setId(CodeUtils.getHexString(map.get((short) 7105)));
        // 通道数
        bean2.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7106)), 0));
        // 上阈值告警使能
        bean2.setUpperAlarmEnable(Objects.requireNonNull(map.get((short) 7549))[0]);
        // 下阈值告警使能
        bean2.setLowerAlarmEnable(Objects.requireNonNull(map.get((short) 7581))[0]);
        // 离线告警使能
        bean2.setOfflineAlarmEnable(Objects.requireNonNull(map.get((short) 7613))[0]);
        try {
            // 上阈值语音播报内容
            bean2.setUpperAlarmContent(new String(map.get((short) 6016), "GBK"));
            // 下阈值语音播报内容
            bean2.setLowerAlarmContent(new String(map.get((short) 6048), "GBK"));
            // 离线告警语音播报内容
            bean2.setOfflineAlarmContent(new String(map.get((short) 6112), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        bean2.setPropertyDictionaryNumber((short) 7104, (short) 7105, (short) 7106, (short) 7549, (short) 7581, (short) 7613, (short) 6016, (short) 6048, (short) 6112);
        beans.add(bean2);

        // Channel 3 shifts channel 1's ids by 8 for the first three and by 2 for the rest.
        ChannelParamSetBean bean3 = new ChannelParamSetBean();
        // 通道3
        // 通道使能
        bean3.setEnable(Objects.requireNonNull(map.get((short) 7108))[0]);
        // 通道编码
        bean3.setId(CodeUtils.getHexString(map.get((short) 7109)));
        // 通道数
        bean3.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7110)), 0));
        // 上阈值告警使能
        bean3.setUpperAlarmEnable(Objects.requireNonNull(map.get((short) 7550))[0]);
        // 下阈值告警使能
        bean3.setLowerAlarmEnable(Objects.requireNonNull(map.get((short) 7582))[0]);
        // 离线告警使能
        bean3.setOfflineAlarmEnable(Objects.requireNonNull(map.get((short) 7614))[0]);
        try {
            // 上阈值语音播报内容
            bean3.setUpperAlarmContent(new String(map.get((short)6017), "GBK"));
            // 下阈值语音播报内容
            bean3.setLowerAlarmContent(new String(map.get((short) 6049), "GBK"));
            // 离线告警语音播报内容
            bean3.setOfflineAlarmContent(new String(map.get((short) 6113), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        bean3.setPropertyDictionaryNumber((short) 7108, (short) 7109, (short) 7110, (short) 7550, (short) 7582, (short) 7614, (short) 6017, (short) 6049, (short) 6113);
        beans.add(bean3);

        ChannelParamSetBean bean4 = new ChannelParamSetBean();
        // 通道4
        // 通道使能
        bean4.setEnable(Objects.requireNonNull(map.get((short) 7112))[0]);
        // 通道编码
        bean4.setId(CodeUtils.getHexString(map.get((short) 7113)));
        // 通道数
        bean4.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7114)), 0));
        // 上阈值告警使能
        bean4.setUpperAlarmEnable(Objects.requireNonNull(map.get((short) 7551))[0]);
        // 下阈值告警使能
        bean4.setLowerAlarmEnable(Objects.requireNonNull(map.get((short) 7583))[0]);
        // 离线告警使能
        bean4.setOfflineAlarmEnable(Objects.requireNonNull(map.get((short) 7615))[0]);
        try {
            // 上阈值语音播报内容
            bean4.setUpperAlarmContent(new String(map.get((short) 6018), "GBK"));
            // 下阈值语音播报内容
            bean4.setLowerAlarmContent(new String(map.get((short) 6050), "GBK"));
            // 离线告警语音播报内容
            bean4.setOfflineAlarmContent(new String(map.get((short) 6114), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        bean4.setPropertyDictionaryNumber((short) 7112, (short) 7113, (short) 7114, (short) 7551, (short) 7583, (short) 7615, (short) 6018, (short) 6050, (short) 6114);
        beans.add(bean4);

        ChannelParamSetBean bean5 = new ChannelParamSetBean();
        // 通道5
        // 通道使能
        bean5.setEnable(Objects.requireNonNull(map.get((short) 7116))[0]);
        // 通道编码
        bean5.setId(CodeUtils.getHexString(map.get((short) 7117)));
        // 通道数
        bean5.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7118)), 0));
        // 上阈值告警使能
        bean5.setUpperAlarmEnable(Objects.requireNonNull(map.get((short) 7552))[0]);
        // 下阈值告警使能
        bean5.setLowerAlarmEnable(Objects.requireNonNull(map.get((short) 7584))[0]);
        // 离线告警使能
        bean5.setOfflineAlarmEnable(Objects.requireNonNull(map.get((short) 7616))[0]);
        try {
            // 上阈值语音播报内容
            bean5.setUpperAlarmContent(new String(map.get((short) 6019), "GBK"));
            // 下阈值语音播报内容
            bean5.setLowerAlarmContent(new String(map.get((short) 6051), "GBK"));
            // 离线告警语音播报内容
            bean5.setOfflineAlarmContent(new String(map.get((short) 6115), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        bean5.setPropertyDictionaryNumber((short) 7116, (short) 7117, (short) 7118, (short) 7552, (short) 7584, (short) 7616, (short) 6019, (short) 6051, (short) 6115);
        beans.add(bean5);

        ChannelParamSetBean bean6 = new ChannelParamSetBean();
        // 通道6
        // 通道使能
        bean6.setEnable(Objects.requireNonNull(map.get((short) 7120))[0]);
        // 通道编码
        bean6.setId(CodeUtils.getHexString(map.get((short) 7121)));
        // 通道数
        bean6.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7122)), 0));
        // 上阈值告警使能
        bean6.setUpperAlarmEnable(Objects.requireNonNull(map.get((short) 7553))[0]);
        // 下阈值告警使能
        bean6.setLowerAlarmEnable(Objects.requireNonNull(map.get((short) 7585))[0]);
        // 离线告警使能
        bean6.setOfflineAlarmEnable(Objects.requireNonNull(map.get((short) 7617))[0]);
        try {
            // 上阈值语音播报内容
            bean6.setUpperAlarmContent(new String(map.get((short) 6020), "GBK"));
            // 下阈值语音播报内容
            bean6.setLowerAlarmContent(new String(map.get((short) 6052), "GBK"));
            // 离线告警语音播报内容
            bean6.setOfflineAlarmContent(new String(map.get((short) 6116), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        bean6.setPropertyDictionaryNumber((short) 7120, (short) 7121, (short) 7122, (short) 7553, (short) 7585, (short) 7617, (short) 6020, (short) 6052, (short) 6116);
        beans.add(bean6);

        // Channel 7 shifts channel 1's ids by 24 for the first three and by 6 for the rest.
        ChannelParamSetBean bean7 = new ChannelParamSetBean();
        // 通道7
        // 通道使能
        bean7.setEnable(Objects.requireNonNull(map.get((short) 7124))[0]);
        // 通道编码
        bean7.setId(CodeUtils.getHexString(map.get((short) 7125)));
        // 通道数
        bean7.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7126)), 0));
        // 上阈值告警使能
        bean7.setUpperAlarmEnable(Objects.requireNonNull(map.get((short) 7554))[0]);
        // 下阈值告警使能
        bean7.setLowerAlarmEnable(Objects.requireNonNull(map.get((short) 7586))[0]);
        // 离线告警使能
        bean7.setOfflineAlarmEnable(Objects.requireNonNull(map.get((short) 7618))[0]);
        try {
            // 上阈值语音播报内容
            bean7.setUpperAlarmContent(new String(map.get((short) 6021), "GBK"));
            // 下阈值语音播报内容
            bean7.setLowerAlarmContent(new String(map.get((short) 6053), "GBK"));
            // 离线告警语音播报内容
            bean7.setOfflineAlarmContent(new String(map.get((short) 6117), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        bean7.setPropertyDictionaryNumber((short) 7124, (short) 7125, (short) 7126, (short) 7554, (short) 7586, (short) 7618, (short) 6021, (short) 6053, (short) 6117);
        beans.add(bean7);

        ChannelParamSetBean bean8 = new ChannelParamSetBean();
        // 通道8
        // 通道使能
        bean8.setEnable(Objects.requireNonNull(map.get((short) 7128))[0]);
        // 通道编码
        bean8.setId(CodeUtils.getHexString(map.get((short) 7129)));
        // 通道数
        bean8.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7130)), 0));
        // 上阈值告警使能
        bean8.setUpperAlarmEnable(Objects.requireNonNull(map.get((short) 7555))[0]);
        // 下阈值告警使能
        bean8.setLowerAlarmEnable(Objects.requireNonNull(map.get((short) 7587))[0]);
        // 离线告警使能
        bean8.setOfflineAlarmEnable(Objects.requireNonNull(map.get((short) 7619))[0]);
        try {
            // 上阈值语音播报内容
            bean8.setUpperAlarmContent(new String(map.get((short) 6022), "GBK"));
            // 下阈值语音播报内容
            bean8.setLowerAlarmContent(new String(map.get((short) 6054), "GBK"));
            // 离线告警语音播报内容
            bean8.setOfflineAlarmContent(new String(map.get((short) 6118), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        bean8.setPropertyDictionaryNumber((short) 7128, (short) 7129, (short) 7130, (short) 7555, (short) 7587, (short) 7619, (short) 6022, (short) 6054, (short) 6118);
        beans.add(bean8);

        // The list holds eight beans with index 0 for channel 1, or the method throws before
        // returning.
        return beans;
    }

    /**
     * 设置参数
     *
     * @param list
     * @return
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // Builds a write frame (command 0x06) holding one record per bean, as encoded by getBytes.
        // The length is not known until every record is appended, so indexes 3–4 start as
        // placeholders and are patched afterwards.
        List<Byte> bytes = new ArrayList<>();
        // 包头
        bytes.add((byte) 0xAA);
        // 协议版本
        bytes.add((byte) 0x01);
        // 占位，下标3、4为数据总长度
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        // 设备功能码
        bytes.add((byte) 0x30);
        // 命令码
        bytes.add((byte) 0x06);
        // 编码个数
        byte[] num = CodeUtils.getBytesBig((short) list.size());
        bytes.add(num[0]);
        bytes.add(num[1]);

        // Records are joined back to back with no separator, since each carries its own id and
        // length byte. A null bean contributes no bytes.
        for (int i = 0; i < list.size(); i++) {
            byte[] byteTemp = getBytes(list.get(i));
            if (byteTemp != null) {
                for (byte b : byteTemp) {
                    bytes.add(b);
                }
            }
        }

        // 根据总长度修改字节数组的值,总长度去掉包头占用的字节和自身占用的字节长度
        byte[] cmdLength = CodeUtils.getBytesBig((short) (bytes.size() - 5));

        // size() - 5 counts from index 5 to the end of the records, the same rule as
        // neatenIDsCall's n × 2 + 8. For example, one INT8U record of 4 bytes gives 17 - 5 = 12
        // and a 22-byte frame.
        bytes.set(3, cmdLength[0]);
        bytes.set(4, cmdLength[1]);

        // 校验位key、CRC校验位和包尾占位
        bytes.add((byte) 0x00);
        // These five zero bytes must be in place before getCmdByteArray runs, because it
        // overwrites the last five positions of the array.
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);

        // Unboxes the List<Byte> into the plain array that getCmdByteArray writes into.
        byte outs[] = new byte[bytes.size()];
        for (int j = 0; j < outs.length; j++) {
            outs[j] = bytes.get(j);
        }

        return getCmdByteArray(outs);
    }

    /**
     * 指令bytes
     *
     * @param id 参数编码
     * @param value 参数值
     * @return 指令字节数组
     */
    public static byte[] deviceAction(short id, byte value) {
        // Writes the one-byte value to parameter id as a single record with count 1 and
        // length 1. The frame is 22 bytes, with a length of 4+6+2 = 12 under the same rule as
        // setParams.
        List<Byte> list = new ArrayList<>();
        // 包头
        list.add((byte) 0xAA);
        // 协议版本
        list.add((byte) 0x01);
        // Index 2 stays zero. The length is appended next, at indexes 3–4, and is computed from
        // the record before the rest of the header exists.
        list.add((byte) 0x00);

        // The single record is built first (two id bytes, length byte 1, then the value) so its
        // size is known for the length field.
        List<Byte> list1 = new ArrayList<>();
        byte bytes[] = new byte[1];
        bytes[0] = value;
        byte bytes2[] = CodeUtils.getBytesBig(id);
        for (byte b : bytes2) {
            list1.add(b);
        }
        list1.add((byte) 0x01);
        list1.add(bytes[0]);
        // 根据总长度修改字节数组的值,总长度去掉包头占用的字节和自身占用的字节长度
        byte[] cmdLength = CodeUtils.getBytesBig((short) (list1.size() + 6 + 2));
        list.add(cmdLength[0]);
        list.add(cmdLength[1]);

        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        // 设备功能码
        list.add((byte) 0x30);
        // 命令码
        list.add((byte) 0x06);
        // 编码个数
        byte[] num = CodeUtils.getBytesBig((short) 0x01);
        list.add(num[0]);
        list.add(num[1]);

        // The record lands at index 13, right after the two-byte count, the same position
        // setParams and neatenIDsCall use.
        list.addAll(list1);

        // 校验位key和crc校验位
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        // 包尾
        list.add((byte) 0x00);
        byte outs[] = new byte[list.size()];
        for (int j = 0; j < outs.length; j++) {
            outs[j] = list.get(j);
        }
        return getCmdByteArray(outs);
    }

    /**
     * 对时命令
     */
    public static byte[] timingDevice() {
        // A time-sync frame with command 0x04. The length 0x0A counts indexes 5 to 14, which
        // include four bytes at 11–14 for the timestamp; indexes 15–19 are the trailer.
        byte[] bytes = {(byte) 0xAA, (byte) 0x01, (byte) 0x00, (byte) 0x00,
                (byte) 0x0A, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x30,
                (byte) 0x04, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        // Milliseconds from DateUtil.currentTimeZoneMillisLong are divided by 1000 to give whole
        // seconds, which CodeUtils.getBytesIntBigU encodes.
        byte[] timeBytes = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);
        // The seconds are copied over the zeros from index 11 before getCmdByteArray sums the
        // bytes and computes the CRC, so the trailer covers the time.
        System.arraycopy(timeBytes, 0, bytes, 11, timeBytes.length);
        return getCmdByteArray(bytes);
    }

    /**
     * Parses a real-time reply into RealTimeValue entries, in wire order. Only frames of at least
     * 16 bytes with 0x55 at index 0 and 0x09 at index 12 are accepted; anything else returns an
     * empty list. Records start at index 16. Each has a two-byte id, a length byte, and then that
     * many bytes, where byte 1 is the type code and byte 2 onward is the value.
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        List<RealTimeValue> realTimeValueList = new ArrayList<>();
        realTimeValueList.clear();
        if (data.length >= 16 && data[0] == 0x55 && data[12] == 0x09) {
            // The record count is the single byte at index 15; the loop can end earlier if the
            // data runs out.
            int num = data[15];
            int index = 16;
            for (int i = 0; i < num; i++) {
                // A record header needs three bytes. A truncated header ends parsing, and the
                // entries read so far are kept.
                if (index + 3 > data.length) {
                    break;
                }
                // id的识别码，大端
                short id = CodeUtils.getShortBig(new byte[]{(byte) (data[index] & 0xFF), (byte) (data[index + 1] & 0xFF)}, 0);
                int length = (data[index + 2] & 0xFF);
                // A record shorter than 2 bytes has no type byte, and one whose value runs past
                // the array is cut off; either case stops the loop.
                if (length < 2 || index + 3 + length > data.length) {
                    break;
                }
                byte[] temporary = new byte[length];
                System.arraycopy(data, index + 3, temporary, 0, length);
                for (int j = 0; j < length; j++) {
                    temporary[j] &= 0xFF;
                }
                // index moves past this record before any type check, so the continue below still
                // leaves the next record aligned.
                index = index + 3 + temporary.length;
                // Byte 1 of the record is the type code. Byte 0 is read only by the STRING case.
                short type = (short) temporary[1];

                if (id == 0x3A98) {
                    Log.i("datatype", "--->" + type);
                }

                // Records too short for their type's value are skipped rather than read out of
                // range (see getMinValueLength).
                if (length < getMinValueLength(type)) {
                    continue;
                }

                // Only the STRING case can throw UnsupportedEncodingException. In that case the
                // stack trace is printed and the record is dropped instead of added.
                try {
                    // value stays null for a type with no case, a BOOL other than 0–2, a STRING
                    // shorter than its tail, or an unknown coordinate mode, and the entry is still
                    // added with null.
                    String value = null;
                    switch (type) {
                        // INT8S
                        case 0:
                            value = temporary[2] + "";
                            break;
                        // INT8U
                        case 1:
                            // Adds 256 to negative bytes to read them unsigned: 0xC8 is -56 and
                            // becomes 200.
                            if (temporary[2] < 0) {
                                value = (temporary[2] + 256) + "";
                            } else {
                                value = temporary[2] + "";
                            }
                            break;
                        // INT16S
                        case 2:
                            // Multi-byte values start at index 2 of the record, right after the
                            // two header bytes.
                            value = CodeUtils.getShortBig(temporary, 2) + "";
                            break;
                        // INT16U
                        case 3:
                            value = CodeUtils.getShortBigU(temporary, 2) + "";
                            break;
                        // INT32S
                        case 4:
                            value = CodeUtils.getIntBig(temporary, 2) + "";
                            break;
                        // INT32U
                        case 5:
                            value = CodeUtils.getIntBigU(temporary, 2) + "";
                            break;
                        // FLOAT
                        case 6:
                            value = CodeUtils.getFloatBig(temporary, 2) + "";
                            break;
                        // double
                        case 7:
                            value = CodeUtils.getDoubleBig(temporary, 2) + "";
                            break;
                        // BOOL
                        case 8:
                            if (temporary[2] == 0) {
                                value = "0";
                            } else if (temporary[2] == 1) {
                                value = "1";
                            } else if (temporary[2] == 2) {
                                value = "2";
                            }
                            break;
                        // IP
                        case 9:
                            // IP is read as two signed shorts at indexes 2 and 4, joined by ';'.
                            // For example, bytes 01 02 00 50 give "258;80".
                            value = CodeUtils.getShortBig(temporary, 2) + ";" + CodeUtils.getShortBig(temporary, 4);
                            break;
                        // STRING
                        case 10:
                            // Byte 0 decides how many trailing bytes are left out of the text: 1
                            // drops 4, 2 drops 9, 3 drops 13, and any other value drops none.
                            int type_j = temporary[0];
                            int position = 4;
                            if (type_j == 3) {
                                position = 13;
                            } else if (type_j == 2) {
                                position = 9;
                            } else if (type_j != 1) {
                                position = 0;
                            }
                            // length becomes the payload size after the two header bytes. If it is
                            // smaller than the tail to drop, the break leaves the switch with
                            // value null.
                            length -= 2;
                            if (length < position) {
                                break;
                            }
                            // Example: a 12-byte record with byte 0 = 1 has a 10-byte payload, so
                            // 6 bytes from index 2 are decoded as GBK and the last 4 are left out.
                            byte bytestemp[] = new byte[length - position];
                            System.arraycopy(temporary, 2, bytestemp, 0, bytestemp.length);
                            value = new String(bytestemp, "GBK");
                            break;
                        // 经纬度
                        case 11:
                            // Byte 10 selects the coordinate encoding. Modes 0 and 3 read two
                            // floats at indexes 2 and 6, modes 1 and 2 read two signed ints there,
                            // and other modes give null. The 11-byte minimum from
                            // getMinValueLength guarantees byte 10 exists.
                            short networkMode = temporary[10];
                            if (networkMode == 0) {
                                String longitude = "经度：" + CodeUtils.getFloatBig(temporary, 2) + "";
                                String latitude = "纬度：" + CodeUtils.getFloatBig(temporary, 6) + "";
                                value = longitude + "\n" + latitude;
                            } else if (networkMode == 1 || networkMode == 2) {
                                String longitude = "经度：" + CodeUtils.getIntBig(temporary, 2) + "";
                                String latitude = "纬度：" + CodeUtils.getIntBig(temporary, 6) + "";
                                value = longitude + "\n" + latitude;
                            } else if (networkMode == 3) {
                                String longitude = "经度：" + CodeUtils.getFloatBig(temporary, 2) + "";
                                String latitude = "纬度：" + CodeUtils.getFloatBig(temporary, 6) + "";
                                value = longitude + "\n" + latitude;
                            }
                            break;
                    }
                    // The type code is kept with the text, so readers can tell how the value was
                    // formatted.
                    realTimeValueList.add(new RealTimeValue(id, type, value));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


            }

        }
        return realTimeValueList;
    }

    /**
     * Gives the minimum record length per type code: 2 header bytes plus the value size. For
     * example, INT32, FLOAT and IP need 2 + 4 = 6, double needs 2 + 8 = 10, and coordinates need
     * 11 so byte 10 can be read.
     */
    private static int getMinValueLength(short type) {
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
                // STRING and unknown types need only the header; the STRING case checks its own
                // length against the tail it drops.
                return 2;
        }
    }

    /**
     * 将bean参数转成byte[]
     *
     * @param bean
     * @return
     */
    public static byte[] getBytes(OneparanBean bean) {
        // Encodes one parameter as a record: two id bytes from CodeUtils.getBytesBig, a one-byte
        // length, then value bytes chosen by dataType, which is trimmed and matched
        // case-insensitively. A null bean gives null, which setParams skips. A dataType that
        // matches no branch yields only the two id bytes.
        List<Byte> byteList = null;
        if (bean != null) {
            byteList = new ArrayList<>();
            // 设置编码
            byte[] bytes = CodeUtils.getBytesBig(bean.id);
            byteList.add(bytes[0]);
            byteList.add(bytes[1]);
            // A null dataType throws NullPointerException here.
            String type = bean.dataType.trim();
            if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {
                // In every numeric branch, text that does not parse throws
                // IllegalArgumentException.
                short s = 0;

                try {
                    s = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] b = new byte[1];
                // Only the low byte is kept, so "200" is written as 0xC8 and "300" (0x12C) as
                // 0x2C.
                b[0] = (byte) s;

                byteList.add((byte) b.length);
                for (byte tmp : b) {
                    byteList.add(tmp);
                }
            } else if (type.equalsIgnoreCase("INT16S")) {
                short s = 0;
                try {
                    s = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }

                byte[] bytesData = CodeUtils.getBytesBig(s);

                byteList.add((byte) bytesData.length);
                for (byte tmp : bytesData) {
                    byteList.add(tmp);
                }
            } else if (type.equalsIgnoreCase("INT16U")) {
                // INT16U is parsed as an int so that 32768–65535 fit before
                // CodeUtils.getBytesBigShortU encodes them.
                int s = 0;
                try {
                    s = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }

                byte[] bytesData = CodeUtils.getBytesBigShortU(s);
                byteList.add((byte) bytesData.length);
                for (byte tmp : bytesData) {
                    byteList.add(tmp);
                }
            } else if (type.equalsIgnoreCase("INT16VERSION")) {
                // INT16VERSION writes a zero length and no value bytes.
                byteList.add((byte) 0);
            } else if (type.equalsIgnoreCase("INT32S")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }

                byte[] bytesData = CodeUtils.getBytesBig(value);

                byteList.add((byte) bytesData.length);
                for (byte tmp : bytesData) {
                    byteList.add(tmp);
                }
            } else if (type.equalsIgnoreCase("INT32U")) {
                // INT32U is parsed as a long so that values above Integer.MAX_VALUE reach
                // CodeUtils.getBytesIntBigU.
                long value = 0;
                try {
                    value = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }

                byte[] bytesData = CodeUtils.getBytesIntBigU(value);

                byteList.add((byte) bytesData.length);
                for (byte tmp : bytesData) {
                    byteList.add(tmp);
                }
            } else if (type.equalsIgnoreCase("FLOAT")) {
                float value = 0;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }

                byte[] bytesData = CodeUtils.getBytesBig(value);

                byteList.add((byte) bytesData.length);
                for (byte tmp : bytesData) {
                    byteList.add(tmp);
                }
            } else if (type.equalsIgnoreCase("CHAR")) {
                byte b = 0x00;
                // Only the first character is sent. An empty value throws
                // StringIndexOutOfBoundsException at charAt(0).
                char c = bean.value.charAt(0);
                b = CodeUtils.getByte(c);
                byteList.add((byte) 0x01);
                byteList.add(b);
            } else if (type.equalsIgnoreCase("STRING")) {
                try {
                    // The length field is a single byte, so the GBK text must stay within 255
                    // bytes for it to match. If GBK is unavailable, the exception is printed and
                    // only the id bytes remain.
                    byte[] temp = bean.value.getBytes("GBK");
                    byteList.add((byte) temp.length);
                    for (byte b : temp) {
                        byteList.add(b);
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("PASSWORD")) {
                // Passwords are sent as US-ASCII, the same charset getDeviceParam uses to read id
                // 5606 back.
                byte[] temp = bean.value.getBytes(StandardCharsets.US_ASCII);
                byteList.add((byte) temp.length);
                for (byte b : temp) {
                    byteList.add(b);
                }
            } else if (type.equalsIgnoreCase("HEXSTRING") || type.equalsIgnoreCase("BCD")) {
                // 十六进制字符串转字节
                byte[] temp = CodeUtils.getBytes(bean.value);
                byteList.add((byte) temp.length);
                for (byte b : temp) {
                    byteList.add(b);
                }
            } else if (type.equalsIgnoreCase("IP")) {
                String ipStr = bean.value.trim();
                if (TextUtils.isEmpty(ipStr)) {
                    ipStr = "";
                }
                String[] ips = ipStr.split("\\.");
                byteList.add((byte) (ips.length));
                for (String s : ips) {
                    byteList.add((byte) Short.parseShort(s));
                }
            }
            // Copies the boxed list into the array that is returned.
            byte[] contentBytes = new byte[byteList.size()];

            for (int j = 0; j < contentBytes.length; j++) {
                contentBytes[j] = byteList.get(j);
            }
            return contentBytes;
        }
        return null;
    }

    /**
     * 获取需要请求的参数id的命令
     *
     * @param ids
     * @return
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        // Builds a read frame (command 0x05) that lists each id as two bytes after the two-byte
        // count at indexes 11–12. The length n × 2 + 8 counts from index 5 up to the trailer. For
        // 2 ids it is 12, and the whole frame is 13 + 4 + 5 = 22 bytes.
        byte[] cmdLength;
        // The count and the length are both cast to short, so the list must stay small enough for
        // n × 2 + 8 to fit in a short.
        short num = (short) ids.size();
        List<Byte> list1 = new ArrayList<>();
        list1.add((byte) 0xAA);
        list1.add((byte) 0x01);
        list1.add((byte) 0x00);
        cmdLength = CodeUtils.getBytesBig((short) (num * 2 + 6 + 2));
        list1.add(cmdLength[0]);
        list1.add(cmdLength[1]);
        list1.add((byte) 0x00);
        list1.add((byte) 0x00);
        list1.add((byte) 0x00);
        list1.add((byte) 0x00);
        list1.add((byte) 0x30);
        list1.add((byte) 0x05);
        byte[] bzcs = CodeUtils.getBytesBig(num);
        list1.add(bzcs[0]);
        list1.add(bzcs[1]);
        for (int i = 0; i < ids.size(); i++) {
            byte[] temp = CodeUtils.getBytesBig(ids.get(i));
            list1.add(temp[0]);
            list1.add(temp[1]);
        }
        // Five placeholders for the key, CRC and tail that getCmdByteArray writes.
        list1.add((byte) 0x00);
        list1.add((byte) 0x00);
        list1.add((byte) 0x00);
        list1.add((byte) 0x00);
        list1.add((byte) 0x00);
        byte outs[] = new byte[list1.size()];
        for (int i = 0; i < outs.length; i++) {
            outs[i] = list1.get(i);
        }
        return getCmdByteArray(outs);
    }

    /**
     * 获取map集合
     *
     * @param data 数据
     * @return map集合
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        // Splits a parameter reply into a map from id to raw value bytes. It returns an empty map
        // for null input, for fewer than 13 bytes, or when the length field gives a body shorter
        // than 2 bytes or running past the array.
        Map<Short, byte[]> map = new HashMap<>();
        map.clear();
        if (data == null || data.length < 13) {
            return map;
        }
        //定义body的长度
        int bodylen = CodeUtils.getShortBigU(data, 5) - 6;
        // The body length is the unsigned two-byte value at indexes 5–6 minus 6, and the body
        // starts at index 13. For example, a field of 16 gives 10 body bytes at indexes 13–22.
        if (bodylen < 2 || 13 + bodylen > data.length) {
            return map;
        }
        byte[] optData = new byte[bodylen];
        //获取body
        System.arraycopy(data, 13, optData, 0, optData.length);
        // The body opens with a two-byte record count. A negative short reads no records.
        short count = CodeUtils.getShortBig(optData, 0);
        // 参数个数
        int index = 2;
        for (int i = 0; i < count; i++) {
            // A truncated header or value stops parsing, and the map keeps the records read so
            // far.
            if (index + 3 > optData.length) {
                break;
            }
            // id的识别码，大端
            short id = CodeUtils.getShortBig(new byte[]{(byte) (optData[index] & 0xFF), (byte) (optData[index + 1] & 0xFF)}, 0);
            int length = (optData[index + 2] & 0xFF);
            if (index + 3 + length > optData.length) {
                break;
            }
            byte[] temporary = new byte[length];
            System.arraycopy(optData, index + 3, temporary, 0, length);

            for (int j = 0; j < temporary.length; j++) {
                temporary[j] &= 0xFF;
            }
            // A zero-length value is stored as an empty array; readers that take [0] from it throw
            // ArrayIndexOutOfBoundsException.
            index = length + 3 + index;
            // A repeated id replaces the earlier value.
            map.put(id, temporary);
        }
        return map;
    }

    /**
     * Fills the five trailing bytes of a frame in place and returns the same array: the EncryKey
     * entry at length-5 and length-4, a CRC16 high/low pair at length-3 and length-2, and 0x16 at
     * the end. Callers must reserve those five bytes, because whatever is there gets overwritten.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {

        // 根据校验和取出的key写入校验位
        byte[] buf2 = CodeUtils.getBytesBigShortU(getChecksumKey(cmd));
        // The key is written before the CRC because CRC16.getCRC is given cmd.length - 3, a bound
        // that includes the key positions.
        cmd[cmd.length - 5] = buf2[0];
        cmd[cmd.length - 4] = buf2[1];
        // 生成CRC校验串并加在数据包尾部
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        cmd[cmd.length - 1] = (byte) 0x16;
        return cmd;
    }

    /**
     * Picks an EncryKey entry from all bytes before the trailer: their unsigned sum is XORed with
     * 0x78EAFB8D and reduced mod 32, giving an index in 0–31 of the 32-entry table. For
     * callRealTimeData the sum is 170+1+6+48+9 = 234; 234 XOR the constant ends in 0x67, and 0x67
     * mod 32 = 7.
     */
    private static int getChecksumKey(byte[] value) {
        long temp = 0;
        for (int i = 0; i < value.length - 5; i++) {
            int xin = value[i];
            // Java bytes are signed, so 256 is added to negatives: 0xAA counts as 170, not -86.
            if (xin < 0) {
                xin += 256;
            }
            temp += xin;
        }
        // The sum is non-negative and the constant fits in 31 bits, so the XOR stays non-negative
        // and the mod lands in 0–31.
        temp = temp ^ 0x78EAFB8D;
        temp = temp % 32;

        return EncryKey[(int) temp];
    }


}
