/*
 * Builds and parses the Bluetooth frames exchanged with the data collector. commandCall builds
 * data-less commands, timingDevice builds the clock frame, neatenIDsCall builds reads by parameter
 * ID and setParams builds writes; each builder hands its frame to getCmdByteArray, which fills the
 * five-byte trailer with the table-derived check word, the CRC and 0x16. Reply parsers first turn
 * a frame into an ID-to-bytes map with getDataMap, then convert entries with getNumber, getFloat,
 * getString, getIP and getVersion, falling back to 0, "" or the bean's current value when an ID is
 * absent. Read builders that go through neatenIDsCall store a code in the static
 * NodeStartIDContent.ACTION_CALL, and setParams stores one in ACTION_SEND, so each new request
 * overwrites the code the previous one left.
 */
package com.dornera.environmentinstrument;

import android.text.TextUtils;

import com.dornera.environmentinstrument.bean.DeviceStateBean;
import com.dornera.environmentinstrument.bean.DeviceSystemSetBean;
import com.dornera.environmentinstrument.bean.HistoryDataBean;
import com.dornera.environmentinstrument.bean.RelayConfigBean;
import com.dornera.environmentinstrument.bean.RelayNameBean;
import com.dornera.environmentinstrument.bean.SlotDataTypeBean;
import com.dornera.environmentinstrument.bean.YaoTiaoSettingBean;
import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环境数据采集仪(设备类型2000)的蓝牙报文编解码。
 * <p>
 * 发送帧：AA 01 00 LEN(2) 00 00 00 00 30 CMD 数据… 校验字(2) CRC(2) 16，LEN 从第5字节数到数据末尾。
 * 返回帧比发送帧多两个字节的头：LEN 在第5、6字节，第11、12字节为 30 CMD，数据从第13字节开始，末尾同样是
 * 校验字(2) CRC(2) 16。CMD：01 设备状态，02 存储数据条数，03 一批历史数据，04 校时，05 读参数，06 写参数，
 * 07 开启历史数据传输。读写参数的数据为：个数(2) 再逐个 ID(2) 长度(1) 值。
 * <p>
 * 每个召唤命令把对应的 NodeStartIDContent.ACTION_CALL 记下，每个下发命令把 ACTION_SEND 记下，
 * MainTabActivity 据此分派 05/06 的返回。
 * <p>
 * 参数ID：基本参数 5606,35,33,34,42,37,46,36,48,3473,3474,38,39,40,44；网络参数 20,21,19,3,16,13,14,15；
 * LED 51~60,3476,3477,5506；采集 1845,1846；继电器n(1~8) 221+3(n-1)起3个；继电器名称 6534+2(n-1)；
 * 槽位n(1~32) 使能4630+n，硬件通道4662+n，操作码4694+n，485地址4726+n，寄存器起始地址4758+n，数据类型4790+n；
 * 节点 startID 起25个：名称、使能、数据来源、模拟量1名称、单位、A、B、报警最大值、最大值回差、最大值关联继电器、
 * 最大值关联报警灯、报警最小值、最小值回差、最小值关联继电器、最小值关联报警灯，模拟量2的A…最小值关联报警灯；
 * 摇条 yaotiaoStartID 起：s1、sc1 … s17、sc17，再模拟量2名称、单位；设备状态 5913 MAC、3446 软件版本、
 * 3447 硬件版本、5006 设备时间、5007 存储状态、5008 存储数量、5009 SIM卡状态、5010 网络状态、5011 供电方式、
 * 5012 上网状态、5013 GPRS状态，4835 ICCID，5002 设备名称，5014 写1删除存储数据。
 */
public class BlueToothCodeUtil {

    // 32 entries, indexed by the frame checksum
    static int[] EncryKey = new int[]{34390, 58975, 65195, 14554, 44988, 51547, 58461, 56486, 44454, 40427, 46174, 54049, 62790, 44968, 47169, 21520, 34640, 60892, 58972, 19150, 11951, 44359, 64361, 2422, 34168, 26605, 16445, 2051, 12806, 45369, 55378, 13683};

    /**
     * Each SLOT_* constant is the ID for slot index 0, and slot index i adds i; for example, index
     * 4 has enable ID 4635 and data type ID 4795.
     */
    private static final int SLOT_ENABLE = 4631;
    private static final int SLOT_HARDWARE_CHANNEL = 4663;
    private static final int SLOT_ACTION_CODE = 4695;
    private static final int SLOT_485_ADDRESS = 4727;
    private static final int SLOT_REGISTER_START = 4759;
    private static final int SLOT_DATA_TYPE = 0x12b7;//4791
    private static final int RELAY_NAME_START = 6534;
    private static final short CLEAR_STORE = 5014;

    /*********************************************** 设备状态、历史数据 ***********************************************/

    /**
     * 召唤设备状态，返回 30 01
     */
    public static byte[] callDeviceState() {
        // Produces the 16-byte data-less frame; unlike the ID reads it leaves ACTION_CALL
        // untouched.
        return commandCall((byte) 0x01);
    }

    /**
     * 设备地址、端口等，返回 30 05
     */
    public static byte[] callDeviceUrlAndPort() {
        // Set before the frame is built because every ID read replies with command 05; this code
        // is what tells this reply apart from the others.
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_URLANDPORT;
        List<Short> ids = new ArrayList<>();
        ids.add((short) 4835);//ICCID
        ids.add((short) 20);//服务器地址
        ids.add((short) 21);//服务器端口
        ids.add((short) 5008);//存储数量
        ids.add((short) 5002);//设备名称
        return neatenIDsCall(ids);
    }

    /**
     * 校时：设备时间为当前时区的秒数
     */
    public static byte[] timingDevice() {
        // 20-byte template: LEN 0x000A counts bytes 5 through 14, that is four zero bytes, 30 04
        // and the four time bytes at 11..14, and the last five bytes are the trailer.
        byte[] result = new byte[]{
                (byte) 0xAA, 0x01, 0x00,
                0x00, 0x0A, 0x00,
                0x00, 0x00, 0x00,
                0x30, 0x04, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00,
        };
        // Local-time seconds go right after 30 04; getCmdByteArray then overwrites the trailer, so
        // the template's zeros there are only placeholders.
        byte[] time = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);
        System.arraycopy(time, 0, result, 11, time.length);
        return getCmdByteArray(result);
    }

    /**
     * 删除设备存储数据，确认返回 30 06
     */
    public static byte[] clearStore() {
        List<OneparanBean> list = new ArrayList<>();
        // ID 5014 is written as a one-byte 1.
        list.add(param(CLEAR_STORE, "1", "INT8U"));
        return setParams(list, NodeStartIDContent.ACTION_SEND_DEVICE_CLEARSTORE);
    }

    /**
     * 存储的历史数据条数，返回 30 02
     */
    public static byte[] callDeviceStoredDataCount() {
        return commandCall((byte) 0x02);
    }

    /**
     * 开启历史数据传输（从头开始），返回 30 07
     */
    public static byte[] resetDeviceBatchData() {
        return commandCall((byte) 0x07);
    }

    /**
     * 取下一批历史数据，返回 30 03
     */
    public static byte[] callDeviceBatchData() {
        return commandCall((byte) 0x03);
    }

    /**
     * 设备状态返回：数据为参数格式
     */
    public static DeviceStateBean updateState(byte[] bytes) {
        // An empty or malformed frame gives an empty map, so every field then falls back to "" or
        // 0.
        Map<Short, byte[]> map = getDataMap(bytes);
        DeviceStateBean bean = new DeviceStateBean();
        bean.setMacAddress(getString(map, 5913));
        bean.setSoftwareVersion(getVersion(map.get((short) 3446)));
        bean.setHardWareVersion(getVersion(map.get((short) 3447)));
        // Only decoded when at least four bytes are present. The device's local seconds minus
        // DateUtil.getTimeZoneRawOffset()/1000 give UTC seconds, which are then scaled to
        // milliseconds; a value of 100000 with an offset of 28800000 gives (100000 - 28800) * 1000
        // = 71200000.
        if (map.get((short) 5006) != null && map.get((short) 5006).length >= 4) {
            bean.setDeviceDate((CodeUtils.getIntBigU(map.get((short) 5006), 0) - DateUtil.getTimeZoneRawOffset() / 1000L) * 1000L);
        }
        // The status values are read as unsigned numbers and then cast to short, which keeps the
        // low 16 bits.
        bean.setStoreStatus((short) getNumber(map, 5007));
        bean.setStoreCount(getNumber(map, 5008));
        bean.setSimStatus((short) getNumber(map, 5009));
        bean.setNetworkStatus((short) getNumber(map, 5010));
        bean.setPowerSupplyMode((short) getNumber(map, 5011));
        bean.setInternetAccessStatus((short) getNumber(map, 5012));
        bean.setGprsStatus((short) getNumber(map, 5013));
        //历史数据PDF中的设备地址
        NodeStartIDContent.deviceAddress = bean.getMacAddress();
        return bean;
    }

    /**
     * 返回 "iccid,url,port,存储数量,设备名称"，没有数据时返回 ""
     */
    public static String getDeviceUrlAndPort(byte[] bytes) {
        Map<Short, byte[]> map = getDataMap(bytes);
        // An empty map covers a short frame, a LEN that does not fit the array and a reply with no
        // parameters.
        if (map.isEmpty()) {
            return "";
        }
        // Missing strings give "" and missing numbers give 0. For example, ICCID "A", URL "host",
        // port bytes 1F 90 and no count or name give "A,host,8080,0,".
        return getString(map, 4835) + "," + getString(map, 20) + "," + getNumber(map, 21) + ","
                + getNumber(map, 5008) + "," + getString(map, 5002);
    }

    /**
     * 存储条数返回：第13字节起4个字节
     */
    public static long updateDeviceStoredDataCount(byte[] bytes) {
        // At least 22 bytes are needed: 13 header bytes, the 4-byte count and the 5-byte trailer;
        // a shorter frame also returns 0, so 0 can mean either no records or a bad frame.
        if (bytes == null || bytes.length < 13 + 4 + 5) {
            return 0;
        }
        return CodeUtils.getIntBigU(bytes, 13);
    }

    /**
     * 一批历史数据：条数(2)，每条 节点号(1，0~31) 节点类型(1，数据来自槽位时为槽位数据类型，否则为数据来源64~90)
     * 时间(4，当前时区秒) 值1(2,有符号) 值2(2,有符号) 状态(1，bit0 值1故障，bit1 值2故障)。不完整的一条不要。
     */
    public static List<HistoryDataBean> getHistoryData(byte[] bytes) {
        List<HistoryDataBean> list = new ArrayList<>();
        // At least 20 bytes are needed: 13 header bytes, the 2-byte record count and the 5-byte
        // trailer.
        if (bytes == null || bytes.length < 13 + 2 + 5) {
            return list;
        }
        // The end is bounded by both LEN and the real array minus the trailer, so an overstated
        // LEN never reads into the trailer; with LEN 30 the end is 13 + 24 = 37.
        int end = Math.min(13 + CodeUtils.getShortBigU(bytes, 5) - 6, bytes.length - 5);
        int count = CodeUtils.getShortBigU(bytes, 13);
        int index = 15;
        // Stops at the stated count or when a full 11-byte record no longer fits. Two records span
        // 15..25 and 26..36, and 26 + 11 = 37 still fits the end of 37.
        for (int i = 0; i < count && index + 11 <= end; i++) {
            HistoryDataBean bean = new HistoryDataBean();
            bean.setNodeId(bytes[index] & 0xff);
            bean.setNodeType(bytes[index + 1] & 0xff);
            // Same local-to-UTC conversion as the device time in updateState.
            long time = (CodeUtils.getIntBigU(bytes, index + 2) - DateUtil.getTimeZoneRawOffset() / 1000L) * 1000L;
            bean.setDateTime(time);
            bean.setRecordTime(DateUtil.formatDatetime(time));
            // Both values are signed 16-bit and stored raw without scaling: value 1 goes to temp
            // and value 2 to hum.
            bean.setTemp(CodeUtils.getShortBig(bytes, index + 6));
            bean.setHum(CodeUtils.getShortBig(bytes, index + 8));
            // Bit 0 flags value 1 and bit 1 flags value 2; a status of 0x03 marks both.
            bean.setTrouble1((bytes[index + 10] & 0x01) != 0);
            bean.setTrouble2((bytes[index + 10] & 0x02) != 0);
            list.add(bean);
            index += 11;
        }
        return list;
    }

    /*********************************************** 基本、网络、LED、采集参数 ***********************************************/

    public static byte[] callDeviceBasicParams() {
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_BASICPARAMS;
        return neatenIDsCall(ids(5606, 35, 33, 34, 42, 37, 46, 36, 48, 3473, 3474, 38, 39, 40, 44));
    }

    public static DeviceSystemSetBean.BasicParamsBean getBasicParams(byte[] bytes) {
        Map<Short, byte[]> map = getDataMap(bytes);
        DeviceSystemSetBean.BasicParamsBean bean = new DeviceSystemSetBean.BasicParamsBean();
        // The password is set only when present. trim strips trailing padding such as NUL bytes,
        // so "1234" followed by two NULs reads back as "1234".
        if (map.containsKey((short) 5606)) {
            bean.setOperationPassWord(new String(map.get((short) 5606), StandardCharsets.US_ASCII).trim());//操作密码
        }
        // The bean's own current value is the fallback, so any ID missing from the reply leaves
        // that field at the bean's initial value.
        bean.setLocationWay((int) getNumber(map, 35, bean.getLocationWay()));//定位方式
        bean.setLng(getFloat(map, 33, (float) bean.getLng()));//经度
        bean.setLat(getFloat(map, 34, (float) bean.getLat()));//纬度
        bean.setCong_485Address((int) getNumber(map, 42, bean.getCong_485Address()));//从机485地址
        bean.setCong_baudRateSlave485((int) getNumber(map, 37, bean.getCong_baudRateSlave485()));//从机485波特率
        bean.setCommunicationProtocol((int) getNumber(map, 46, bean.getCommunicationProtocol()));//通讯协议
        bean.setZhu_baudRateSlave485((int) getNumber(map, 36, bean.getZhu_baudRateSlave485()));//主机485波特率
        bean.setChannelFaulttolerantCount((int) getNumber(map, 48, bean.getChannelFaulttolerantCount()));//通道容错
        bean.setPollingInterval((int) getNumber(map, 3473, bean.getPollingInterval()));//轮询间隔
        bean.setOutTime((int) getNumber(map, 3474, bean.getOutTime()));//超时时间
        bean.setNormalRecordingInterval((int) getNumber(map, 38, bean.getNormalRecordingInterval()));//正常记录间隔
        bean.setAlarmRecordingInterval((int) getNumber(map, 39, bean.getAlarmRecordingInterval()));//报警记录间隔
        bean.setStoreMode((int) getNumber(map, 40, bean.getStoreMode()));//存储模式
        bean.setUploadMode((int) getNumber(map, 44, bean.getUploadMode()));//上传方式
        return bean;
    }

    public static byte[] setDeviceBasicParam(DeviceSystemSetBean.BasicParamsBean bean) {
        List<OneparanBean> list = new ArrayList<>();
        // The type string fixes the encoded width in getBytes: INT8U is 1 byte, INT16U 2, INT32U
        // and FLOAT 4, and PASSWORD, STRING and IP are variable.
        list.add(param(5606, bean.getOperationPassWord(), "PASSWORD"));
        list.add(param(35, bean.getLocationWay() + "", "INT8U"));
        // The number is turned into text here and parsed back to a float in getBytes; for example,
        // 116.4 becomes "116.4" and then 116.4f.
        list.add(param(33, bean.getLng() + "", "FLOAT"));
        list.add(param(34, bean.getLat() + "", "FLOAT"));
        list.add(param(42, bean.getCong_485Address() + "", "INT8U"));
        // Baud rates such as 115200 exceed 65535, hence four bytes.
        list.add(param(37, bean.getCong_baudRateSlave485() + "", "INT32U"));
        list.add(param(46, bean.getCommunicationProtocol() + "", "INT8U"));
        list.add(param(36, bean.getZhu_baudRateSlave485() + "", "INT32U"));
        list.add(param(48, bean.getChannelFaulttolerantCount() + "", "INT8U"));
        list.add(param(3473, bean.getPollingInterval() + "", "INT16U"));
        list.add(param(3474, bean.getOutTime() + "", "INT16U"));
        list.add(param(38, bean.getNormalRecordingInterval() + "", "INT16U"));
        list.add(param(39, bean.getAlarmRecordingInterval() + "", "INT16U"));
        list.add(param(40, bean.getStoreMode() + "", "INT8U"));
        list.add(param(44, bean.getUploadMode() + "", "INT8U"));
        return setParams(list, NodeStartIDContent.ACTION_SEND_DEVICE_PARAMS);
    }

    public static byte[] callDeviceNetWorkParams() {
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_NETWORKPARAMS;
        return neatenIDsCall(ids(20, 21, 19, 3, 16, 13, 14, 15));
    }

    public static DeviceSystemSetBean.NetworkParamsBean getNetWorkParams(byte[] bytes) {
        Map<Short, byte[]> map = getDataMap(bytes);
        DeviceSystemSetBean.NetworkParamsBean bean = new DeviceSystemSetBean.NetworkParamsBean();
        // The URL is set only when present, so a missing ID keeps the bean's default rather than
        // "".
        if (map.containsKey((short) 20)) {
            bean.setUrl(getString(map, 20));//服务器地址
        }
        bean.setPort((int) getNumber(map, 21, bean.getPort()));//端口
        bean.setUploadInterval((int) getNumber(map, 19, bean.getUploadInterval()));//上传间隔
        bean.setSourcePort((int) getNumber(map, 3, bean.getSourcePort()));//源端口
        bean.setIpFrom((int) getNumber(map, 16, bean.getIpFrom()));//IP来源
        if (map.containsKey((short) 13)) {
            bean.setStaticIP(getIP(map.get((short) 13)));//静态IP
        }
        if (map.containsKey((short) 14)) {
            bean.setSubnetMask(getIP(map.get((short) 14)));//子网掩码
        }
        if (map.containsKey((short) 15)) {
            bean.setGatewayAddress(getIP(map.get((short) 15)));//网关
        }
        return bean;
    }

    public static byte[] setDeviceNetworkParam(DeviceSystemSetBean.NetworkParamsBean bean) {
        List<OneparanBean> list = new ArrayList<>();
        // A null URL is encoded as an empty value whose length byte is 0.
        list.add(param(20, bean.getUrl(), "STRING"));
        list.add(param(21, bean.getPort() + "", "INT16U"));
        list.add(param(19, bean.getUploadInterval() + "", "INT16U"));
        list.add(param(3, bean.getSourcePort() + "", "INT16U"));
        list.add(param(16, bean.getIpFrom() + "", "INT8U"));
        // An empty IP string still encodes one 00 byte, because splitting "" yields a single empty
        // part.
        list.add(param(13, bean.getStaticIP(), "IP"));
        list.add(param(14, bean.getSubnetMask(), "IP"));
        list.add(param(15, bean.getGatewayAddress(), "IP"));
        return setParams(list, NodeStartIDContent.ACTION_SEND_DEVICE_PARAMS);
    }

    public static byte[] callDeviceLedParams() {
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_LEDPARAMS;
        // The request order need not match the decode order, because getDataMap keys the reply by
        // ID.
        return neatenIDsCall(ids(51, 52, 3476, 5506, 3477, 53, 57, 58, 59, 60, 54, 55, 56));
    }

    public static DeviceSystemSetBean.LedParamsBean getLEDParams(byte[] bytes) {
        Map<Short, byte[]> map = getDataMap(bytes);
        DeviceSystemSetBean.LedParamsBean bean = new DeviceSystemSetBean.LedParamsBean();
        // Uses the two-argument getNumber, so a missing LED ID reads as 0 rather than the bean's
        // default.
        bean.setSizeX((int) getNumber(map, 51));//大小X
        bean.setSizeY((int) getNumber(map, 52));//大小Y
        bean.setBaudRateLed((int) getNumber(map, 3476));//波特率
        bean.setIsShowTime((int) getNumber(map, 5506));//是否显示时间
        bean.setWordSize((int) getNumber(map, 3477));//字号
        bean.setIsShowGrid((int) getNumber(map, 53));//是否显示网格
        // GBK text is taken as is, without trimming.
        bean.setPrefixValue(getString(map, 57));//标头
        bean.setPrefixIsShow((int) getNumber(map, 58));
        bean.setEndValue(getString(map, 59));//标尾
        bean.setEndIsShow((int) getNumber(map, 60));
        bean.setNodeShowCount((int) getNumber(map, 54));//节点显示个数
        bean.setLedNumberOfColumns((int) getNumber(map, 55));//列数
        bean.setLedRefreshInterval((int) getNumber(map, 56));//刷新间隔
        return bean;
    }

    public static byte[] setDeviceLedParam(DeviceSystemSetBean.LedParamsBean bean) {
        List<OneparanBean> list = new ArrayList<>();
        list.add(param(51, bean.getSizeX() + "", "INT16U"));
        list.add(param(52, bean.getSizeY() + "", "INT16U"));
        list.add(param(3476, bean.getBaudRateLed() + "", "INT32U"));
        list.add(param(5506, bean.getIsShowTime() + "", "INT8U"));
        list.add(param(3477, bean.getWordSize() + "", "INT8U"));
        list.add(param(53, bean.getIsShowGrid() + "", "INT8U"));
        list.add(param(57, bean.getPrefixValue(), "STRING"));
        list.add(param(58, bean.getPrefixIsShow() + "", "INT8U"));
        list.add(param(59, bean.getEndValue(), "STRING"));
        list.add(param(60, bean.getEndIsShow() + "", "INT8U"));
        list.add(param(54, bean.getNodeShowCount() + "", "INT8U"));
        list.add(param(55, bean.getLedNumberOfColumns() + "", "INT8U"));
        list.add(param(56, bean.getLedRefreshInterval() + "", "INT16U"));
        return setParams(list, NodeStartIDContent.ACTION_SEND_DEVICE_PARAMS);
    }

    public static byte[] callDeviceCircumscribedParams() {
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_CIRCUMSCRIBED;
        return neatenIDsCall(ids(1845, 1846));
    }

    public static DeviceSystemSetBean.CircumscribeParams getCircumscribeParams(byte[] bytes) {
        Map<Short, byte[]> map = getDataMap(bytes);
        DeviceSystemSetBean.CircumscribeParams bean = new DeviceSystemSetBean.CircumscribeParams();
        bean.setChannelResource((int) getNumber(map, 1845));//通道资源
        bean.setDevice485Address((short) getNumber(map, 1846));//被观察设备485地址
        return bean;
    }

    public static byte[] setCircumscribeParams(DeviceSystemSetBean.CircumscribeParams bean) {
        List<OneparanBean> list = new ArrayList<>();
        list.add(param(1845, bean.getChannelResource() + "", "INT8U"));
        // Written as INT8U, so only the low 8 bits are sent: 300 goes out as 44.
        list.add(param(1846, bean.getDevice485Address() + "", "INT8U"));
        return setParams(list, NodeStartIDContent.ACTION_SEND_DEVICE_PARAMS);
    }

    /*********************************************** 继电器 ***********************************************/

    public static byte[] callDeviceRelayParams() {
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_RELAYPARAMS;
        List<Short> ids = new ArrayList<>();
        // 24 IDs, three for each of the 8 relays.
        for (int i = 221; i <= 244; i++) {
            ids.add((short) i);
        }
        return neatenIDsCall(ids);
    }

    /**
     * 8个继电器，每个 动作方式、动作间隔、动作时长；缺少任何一个返回 null
     */
    public static DeviceSystemSetBean.RelayParamsBean getRelayParams(Map<Short, byte[]> map) {
        // All 24 IDs must be present and non-empty; a single missing one makes the method return
        // null, which callers must handle.
        for (int i = 221; i <= 244; i++) {
            if (map.get((short) i) == null || map.get((short) i).length == 0) {
                return null;
            }
        }
        DeviceSystemSetBean.RelayParamsBean bean = new DeviceSystemSetBean.RelayParamsBean();
        List<RelayConfigBean> relayConfigBeans = new ArrayList<>();
        for (int k = 0; k < 8; k++) {
            // Relay k + 1 reads IDs 221 + 3k to 223 + 3k, so relay 3 uses 227, 228 and 229; the
            // display name is a default, and the real names come from callDeviceRelayNames.
            relayConfigBeans.add(new RelayConfigBean(k + 1, "继电器" + (k + 1),
                    (int) getNumber(map, 221 + 3 * k), (int) getNumber(map, 222 + 3 * k), (int) getNumber(map, 223 + 3 * k)));
        }
        bean.setRelayConfigBeans(relayConfigBeans);
        return bean;
    }

    public static byte[] setRelayParams(DeviceSystemSetBean.RelayParamsBean bean) {
        List<OneparanBean> list = new ArrayList<>();
        for (RelayConfigBean relay : bean.getRelayConfigBeans()) {
            // relayID is 1-based, so relay 3 starts at 221 + 6 = 227; an ID outside 1..8 addresses
            // parameters outside 221..244.
            int start = 221 + 3 * (relay.getRelayID() - 1);
            list.add(param(start, relay.getActionMode() + "", "INT8U"));
            list.add(param(start + 1, relay.getStartInterval() + "", "INT16U"));
            list.add(param(start + 2, relay.getStartDuration() + "", "INT16U"));
        }
        // Uses its own action code rather than ACTION_SEND_DEVICE_PARAMS, so its confirmation is
        // dispatched separately.
        return setParams(list, NodeStartIDContent.ACTION_SEND_DEVICE_RELAYPARAMS);
    }

    public static byte[] callDeviceRelayNames() {
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_RELAYPARAMS_NAMES;
        List<Short> ids = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Even steps of 2: 6534, 6536 and so on up to 6548.
            ids.add((short) (RELAY_NAME_START + 2 * i));
        }
        return neatenIDsCall(ids);
    }

    public static RelayNameBean getRelayNames(Map<Short, byte[]> map) {
        // Any missing name reads as "".
        return new RelayNameBean(getString(map, RELAY_NAME_START), getString(map, RELAY_NAME_START + 2),
                getString(map, RELAY_NAME_START + 4), getString(map, RELAY_NAME_START + 6),
                getString(map, RELAY_NAME_START + 8), getString(map, RELAY_NAME_START + 10),
                getString(map, RELAY_NAME_START + 12), getString(map, RELAY_NAME_START + 14));
    }

    /*********************************************** 槽位 ***********************************************/

    /**
     * 32个槽位的使能、硬件通道、操作码
     */
    public static byte[] callDeviceSlotParams1() {
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_SLOTPARAMS;
        List<Short> ids = new ArrayList<>();
        // 96 IDs, interleaved per slot; the request's LEN is 6 + 2 + 96 * 2 = 200.
        for (int i = 0; i < 32; i++) {
            ids.add((short) (SLOT_ENABLE + i));
            ids.add((short) (SLOT_HARDWARE_CHANNEL + i));
            ids.add((short) (SLOT_ACTION_CODE + i));
        }
        return neatenIDsCall(ids);
    }

    /**
     * 32个槽位的485地址、寄存器起始地址、数据类型
     */
    public static byte[] callDeviceSlotParams2() {
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_SLOTPARAMS2;
        List<Short> ids = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            ids.add((short) (SLOT_485_ADDRESS + i));
            ids.add((short) (SLOT_REGISTER_START + i));
            ids.add((short) (SLOT_DATA_TYPE + i));
        }
        return neatenIDsCall(ids);
    }

    /**
     * 单个槽位的6个参数，返回的整帧交给 updateOneSlotParams
     */
    public static byte[] callDeviceOneSlotParams(DeviceSystemSetBean.SlotParamsBean bean) {
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_ONE_SLOTPARAMS;
        List<Short> ids = new ArrayList<>();
        // Uses the bean's dict fields, so they must already hold the slot's IDs, as
        // getSlotParamsList sets them.
        ids.add(bean.slotEnableDict);
        ids.add(bean.hardwareChannelDict);
        ids.add(bean.action_codeDict);
        ids.add(bean.device485AddressDict);
        ids.add(bean.registerStartAddressDict);
        ids.add(bean.dataTypeDict);
        return neatenIDsCall(ids);
    }

    public static List<DeviceSystemSetBean.SlotParamsBean> getSlotParamsList(Map<Short, byte[]> map) {
        List<DeviceSystemSetBean.SlotParamsBean> list = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            DeviceSystemSetBean.SlotParamsBean bean = new DeviceSystemSetBean.SlotParamsBean();
            // The id is 0-based, while the slot name counts from 1.
            bean.setId(i);
            bean.setSlotName("槽位" + (i + 1));
            bean.slotEnableDict = (short) (SLOT_ENABLE + i);
            bean.hardwareChannelDict = (short) (SLOT_HARDWARE_CHANNEL + i);
            bean.action_codeDict = (short) (SLOT_ACTION_CODE + i);
            bean.device485AddressDict = (short) (SLOT_485_ADDRESS + i);
            bean.registerStartAddressDict = (short) (SLOT_REGISTER_START + i);
            bean.dataTypeDict = (short) (SLOT_DATA_TYPE + i);
            // Either half-reply map works here; IDs absent from it leave the new bean's defaults
            // in place.
            list.add(putSlotParams(bean, map));
        }
        return list;
    }

    public static DeviceSystemSetBean.SlotParamsBean updateOneSlotParams(DeviceSystemSetBean.SlotParamsBean bean, byte[] bytes) {
        // Fills and returns the same bean it was given.
        return putSlotParams(bean, getDataMap(bytes));
    }

    private static DeviceSystemSetBean.SlotParamsBean putSlotParams(DeviceSystemSetBean.SlotParamsBean bean, Map<Short, byte[]> map) {
        // Each fallback is the field's current value, so a reply lacking an ID leaves that field
        // unchanged; the register start stays an int because two unsigned bytes can exceed a
        // short.
        bean.setSlotEnable((int) getNumber(map, bean.slotEnableDict, bean.getSlotEnable()));
        bean.setHardwareChannel((short) getNumber(map, bean.hardwareChannelDict, bean.getHardwareChannel()));
        bean.setAction_code((short) getNumber(map, bean.action_codeDict, bean.getAction_code()));
        bean.setDevice485Address((short) getNumber(map, bean.device485AddressDict, bean.getDevice485Address()));
        bean.setRegisterStartAddress((int) getNumber(map, bean.registerStartAddressDict, bean.getRegisterStartAddress()));
        bean.setDataType((short) getNumber(map, bean.dataTypeDict, bean.getDataType()));
        return bean;
    }

    /**
     * 32个槽位的数据类型，节点的数据来源(0~31)按它查找
     */
    public static byte[] callDeviceSlotTypeForNodeSource() {
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_NODETYPEFORNODESOURCE;
        List<Short> ids = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            // IDs 4791 through 4822.
            ids.add((short) (SLOT_DATA_TYPE + i));
        }
        return neatenIDsCall(ids);
    }

    public static List<SlotDataTypeBean> getSlotDataTypeBeans(byte[] bytes) {
        Map<Short, byte[]> map = getDataMap(bytes);
        List<SlotDataTypeBean> list = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            // Only slots present in the reply are added, and each bean carries its 0-based slot
            // index; list positions therefore shift when a slot is missing.
            if (map.containsKey((short) (SLOT_DATA_TYPE + i))) {
                list.add(new SlotDataTypeBean((short) i, (short) getNumber(map, SLOT_DATA_TYPE + i)));
            }
        }
        return list;
    }

    /*********************************************** 节点 ***********************************************/

    /**
     * 一个节点的61个参数：startID 起25个，yaotiaoStartID 起36个
     */
    public static byte[] callDeviceNodeParams(int startID, int yaotiaoStartID) {
        NodeStartIDContent.ACTION_CALL = NodeStartIDContent.ACTION_CALL_DEVICE_NODEPARAMS;
        List<Short> ids = new ArrayList<>();
        // 25 IDs from startID and 36 from yaotiaoStartID, 61 in all; LEN is 6 + 2 + 122 = 130.
        for (int i = 0; i < 25; i++) {
            ids.add((short) (startID + i));
        }
        for (int i = 0; i < 36; i++) {
            ids.add((short) (yaotiaoStartID + i));
        }
        return neatenIDsCall(ids);
    }

    public static DeviceSystemSetBean.NodeParamsBean getDeviceNodeParams(Map<Short, byte[]> map, int idx, int startID, int yaotiaoStartID) {
        DeviceSystemSetBean.NodeParamsBean bean = new DeviceSystemSetBean.NodeParamsBean();
        bean.setId(idx);
        bean.setStartID(startID);
        bean.setYaotiaoStartID(yaotiaoStartID);
        // Each value's parameter ID is stored next to it in the bean.
        bean.nodeNameDict = (short) startID;
        bean.enableDict = (short) (startID + 1);
        bean.dataSourceDict = (short) (startID + 2);
        bean.analog1NameDict = (short) (startID + 3);
        bean.analog1UnitDict = (short) (startID + 4);
        bean.analog1ADict = (short) (startID + 5);
        bean.analog1BDict = (short) (startID + 6);
        bean.analog1AlarmMaxDict = (short) (startID + 7);
        bean.analog1MaxBacklashDict = (short) (startID + 8);
        bean.analog1Max_relevancy_relayDict = (short) (startID + 9);
        bean.analog1Max_relevancy_alarmDict = (short) (startID + 10);
        bean.analog1AlarmMinDict = (short) (startID + 11);
        bean.analog1MinBacklashDict = (short) (startID + 12);
        bean.analog1Min_relevancy_relayDict = (short) (startID + 13);
        bean.analog1Min_relevancy_alarmDict = (short) (startID + 14);
        bean.analog2ADict = (short) (startID + 15);
        bean.analog2BDict = (short) (startID + 16);
        bean.analog2AlarmMaxDict = (short) (startID + 17);
        bean.analog2MaxBacklashDict = (short) (startID + 18);
        bean.analog2Max_relevancy_relayDict = (short) (startID + 19);
        bean.analog2Max_relevancy_alarmDict = (short) (startID + 20);
        bean.analog2AlarmMinDict = (short) (startID + 21);
        bean.analog2MinBacklashDict = (short) (startID + 22);
        bean.analog2Min_relevancy_relayDict = (short) (startID + 23);
        bean.analog2Min_relevancy_alarmDict = (short) (startID + 24);
        // The analog 2 name and unit sit at positions 34 and 35 of the yaotiao block, after its 17
        // pairs.
        bean.analog2NameDict = (short) (yaotiaoStartID + 34);
        bean.analog2UnitDict = (short) (yaotiaoStartID + 35);

        String name = getString(map, bean.nodeNameDict);
        // An empty or missing name falls back to a numbered default, so idx 0 gives "节点1".
        bean.setNodeName(TextUtils.isEmpty(name) ? "节点" + (idx + 1) : name);
        bean.setEnable((short) getNumber(map, bean.enableDict));
        bean.setDataSource((short) getNumber(map, bean.dataSourceDict));
        bean.setAnalog1Name(getString(map, bean.analog1NameDict));
        bean.setAnalog1Unit(getString(map, bean.analog1UnitDict));
        // A float is 0 when its ID is absent or has fewer than four bytes.
        bean.setAnalog1A(getFloat(map, bean.analog1ADict, 0));
        bean.setAnalog1B(getFloat(map, bean.analog1BDict, 0));
        bean.setAnalog1AlarmMax(getFloat(map, bean.analog1AlarmMaxDict, 0));
        bean.setAnalog1MaxBacklash(getFloat(map, bean.analog1MaxBacklashDict, 0));
        bean.setAnalog1Max_relevancy_relay((short) getNumber(map, bean.analog1Max_relevancy_relayDict));
        bean.setAnalog1Max_relevancy_alarm((short) getNumber(map, bean.analog1Max_relevancy_alarmDict));
        bean.setAnalog1AlarmMin(getFloat(map, bean.analog1AlarmMinDict, 0));
        bean.setAnalog1MinBacklash(getFloat(map, bean.analog1MinBacklashDict, 0));
        bean.setAnalog1Min_relevancy_relay((short) getNumber(map, bean.analog1Min_relevancy_relayDict));
        bean.setAnalog1Min_relevancy_alarm((short) getNumber(map, bean.analog1Min_relevancy_alarmDict));
        bean.setAnalog2Name(getString(map, bean.analog2NameDict));
        bean.setAnalog2Unit(getString(map, bean.analog2UnitDict));
        bean.setAnalog2A(getFloat(map, bean.analog2ADict, 0));
        bean.setAnalog2B(getFloat(map, bean.analog2BDict, 0));
        bean.setAnalog2AlarmMax(getFloat(map, bean.analog2AlarmMaxDict, 0));
        bean.setAnalog2MaxBacklash(getFloat(map, bean.analog2MaxBacklashDict, 0));
        bean.setAnalog2Max_relevancy_relay((short) getNumber(map, bean.analog2Max_relevancy_relayDict));
        bean.setAnalog2Max_relevancy_alarm((short) getNumber(map, bean.analog2Max_relevancy_alarmDict));
        bean.setAnalog2AlarmMin(getFloat(map, bean.analog2AlarmMinDict, 0));
        bean.setAnalog2MinBacklash(getFloat(map, bean.analog2MinBacklashDict, 0));
        bean.setAnalog2Min_relevancy_relay((short) getNumber(map, bean.analog2Min_relevancy_relayDict));
        bean.setAnalog2Min_relevancy_alarm((short) getNumber(map, bean.analog2Min_relevancy_alarmDict));

        //摇条：s1、sc1 … s17、sc17
        YaoTiaoSettingBean yaoTiao = new YaoTiaoSettingBean();
        // Pair k uses y + 2(k - 1) for s and the next ID for sc; s17 is therefore y + 32 and sc17
        // is y + 33.
        int y = yaotiaoStartID;
        yaoTiao.s1Dict = (short) y; yaoTiao.sc1Dict = (short) (y + 1);
        yaoTiao.s2Dict = (short) (y + 2); yaoTiao.sc2Dict = (short) (y + 3);
        yaoTiao.s3Dict = (short) (y + 4); yaoTiao.sc3Dict = (short) (y + 5);
        yaoTiao.s4Dict = (short) (y + 6); yaoTiao.sc4Dict = (short) (y + 7);
        yaoTiao.s5Dict = (short) (y + 8); yaoTiao.sc5Dict = (short) (y + 9);
        yaoTiao.s6Dict = (short) (y + 10); yaoTiao.sc6Dict = (short) (y + 11);
        yaoTiao.s7Dict = (short) (y + 12); yaoTiao.sc7Dict = (short) (y + 13);
        yaoTiao.s8Dict = (short) (y + 14); yaoTiao.sc8Dict = (short) (y + 15);
        yaoTiao.s9Dict = (short) (y + 16); yaoTiao.sc9Dict = (short) (y + 17);
        yaoTiao.s10Dict = (short) (y + 18); yaoTiao.sc10Dict = (short) (y + 19);
        yaoTiao.s11Dict = (short) (y + 20); yaoTiao.sc11Dict = (short) (y + 21);
        yaoTiao.s12Dict = (short) (y + 22); yaoTiao.sc12Dict = (short) (y + 23);
        yaoTiao.s13Dict = (short) (y + 24); yaoTiao.sc13Dict = (short) (y + 25);
        yaoTiao.s14Dict = (short) (y + 26); yaoTiao.sc14Dict = (short) (y + 27);
        yaoTiao.s15Dict = (short) (y + 28); yaoTiao.sc15Dict = (short) (y + 29);
        yaoTiao.s16Dict = (short) (y + 30); yaoTiao.sc16Dict = (short) (y + 31);
        yaoTiao.s17Dict = (short) (y + 32); yaoTiao.sc17Dict = (short) (y + 33);
        yaoTiao.s1 = getFloat(map, y, 0); yaoTiao.sc1 = getString(map, y + 1);
        yaoTiao.s2 = getFloat(map, y + 2, 0); yaoTiao.sc2 = getString(map, y + 3);
        yaoTiao.s3 = getFloat(map, y + 4, 0); yaoTiao.sc3 = getString(map, y + 5);
        yaoTiao.s4 = getFloat(map, y + 6, 0); yaoTiao.sc4 = getString(map, y + 7);
        yaoTiao.s5 = getFloat(map, y + 8, 0); yaoTiao.sc5 = getString(map, y + 9);
        yaoTiao.s6 = getFloat(map, y + 10, 0); yaoTiao.sc6 = getString(map, y + 11);
        yaoTiao.s7 = getFloat(map, y + 12, 0); yaoTiao.sc7 = getString(map, y + 13);
        yaoTiao.s8 = getFloat(map, y + 14, 0); yaoTiao.sc8 = getString(map, y + 15);
        yaoTiao.s9 = getFloat(map, y + 16, 0); yaoTiao.sc9 = getString(map, y + 17);
        yaoTiao.s10 = getFloat(map, y + 18, 0); yaoTiao.sc10 = getString(map, y + 19);
        yaoTiao.s11 = getFloat(map, y + 20, 0); yaoTiao.sc11 = getString(map, y + 21);
        yaoTiao.s12 = getFloat(map, y + 22, 0); yaoTiao.sc12 = getString(map, y + 23);
        yaoTiao.s13 = getFloat(map, y + 24, 0); yaoTiao.sc13 = getString(map, y + 25);
        yaoTiao.s14 = getFloat(map, y + 26, 0); yaoTiao.sc14 = getString(map, y + 27);
        yaoTiao.s15 = getFloat(map, y + 28, 0); yaoTiao.sc15 = getString(map, y + 29);
        yaoTiao.s16 = getFloat(map, y + 30, 0); yaoTiao.sc16 = getString(map, y + 31);
        yaoTiao.s17 = getFloat(map, y + 32, 0); yaoTiao.sc17 = getString(map, y + 33);
        bean.setYaoTiaoSettingBean(yaoTiao);
        return bean;
    }

    /*********************************************** 报文 ***********************************************/

    /**
     * 写参数；actionCode 记入 ACTION_SEND，30 06 的确认按它分派
     */
    public static byte[] setParams(List<OneparanBean> list, int actionCode) {
        // Stored before the frame is built; each later write overwrites it.
        NodeStartIDContent.ACTION_SEND = actionCode;
        // Same 11-byte header as the other builders; bytes 3 and 4 are LEN placeholders, filled
        // once the size is known.
        List<Byte> byteList = new ArrayList<Byte>();
        byteList.add((byte) 0xAA);
        byteList.add((byte) 0x01);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x00);
        byteList.add((byte) 0x30);
        byteList.add((byte) 0x06);
        // The parameter count is a 2-byte big-endian value.
        byte[] byteParams = CodeUtils.getBytesBig((short) list.size());
        byteList.add(byteParams[0]);
        byteList.add(byteParams[1]);
        for (OneparanBean oneparanBean : list) {
            for (byte aByte : getBytes(oneparanBean)) {
                byteList.add(aByte);
            }
        }
        // LEN counts from byte 5 through the last data byte, so it must be taken before the
        // trailer is added. One INT8U parameter gives 11 + 2 + 4 = 17 bytes, so LEN is 12.
        byte[] dwLength = CodeUtils.getBytesBig((short) (byteList.size() - 5));
        byteList.set(3, dwLength[0]);
        byteList.set(4, dwLength[1]);
        // Five placeholders for the trailer that getCmdByteArray fills.
        for (int i = 0; i < 5; i++) {
            byteList.add((byte) 0x00);
        }
        byte[] resultBytes = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            resultBytes[i] = byteList.get(i);
        }
        return getCmdByteArray(resultBytes);
    }

    /**
     * 一个参数：ID(2) 长度(1) 值
     */
    private static byte[] getBytes(OneparanBean bean) {
        List<Byte> paramList = new ArrayList<Byte>();
        byte[] idBytes = CodeUtils.getBytesBig(bean.id);
        paramList.add(idBytes[0]);
        paramList.add(idBytes[1]);
        // Number and IP types use the trimmed value, while PASSWORD and STRING encode the original
        // untrimmed text.
        String value = bean.value == null ? "" : bean.value.trim();
        byte[] data;
        if (bean.dataType.equalsIgnoreCase("INT8U")) {
            // Only the low 8 bits are kept: "300" becomes 0x2C and "-1" becomes 0xFF; text that
            // does not parse becomes 0.
            data = new byte[]{(byte) parseLong(value)};
        } else if (bean.dataType.equalsIgnoreCase("INT16U")) {
            data = CodeUtils.getBytesBigShortU((int) parseLong(value));
        } else if (bean.dataType.equalsIgnoreCase("INT32U")) {
            data = CodeUtils.getBytesIntBigU(parseLong(value));
        } else if (bean.dataType.equalsIgnoreCase("FLOAT")) {
            // Text that does not parse, including "", is sent as 0.0f.
            float f = 0;
            try {
                f = Float.parseFloat(value);
            } catch (Exception e) {
            }
            data = CodeUtils.getBytesBig(f);
        } else if (bean.dataType.equalsIgnoreCase("PASSWORD")) {
            // US-ASCII replaces any character it cannot encode with '?'.
            data = (bean.value == null ? "" : bean.value).getBytes(StandardCharsets.US_ASCII);
        } else if (bean.dataType.equalsIgnoreCase("IP")) {
            String[] strs = value.split("\\.");
            data = new byte[strs.length];
            for (int i = 0; i < strs.length; i++) {
                data[i] = (byte) parseLong(strs[i]);
            }
        } else {//STRING
            try {
                // GBK uses two bytes per Chinese character, so a two-character name takes four
                // value bytes.
                data = (bean.value == null ? "" : bean.value).getBytes("GBK");
            } catch (UnsupportedEncodingException e) {
                data = new byte[0];
            }
        }
        // The length field is a single byte, and the cast keeps only the low 8 bits of
        // data.length.
        paramList.add((byte) data.length);
        for (byte datum : data) {
            paramList.add(datum);
        }
        byte[] byteParams = new byte[paramList.size()];
        for (int i = 0; i < paramList.size(); i++) {
            byteParams[i] = paramList.get(i);
        }
        return byteParams;
    }

    /**
     * 读参数：按ID召唤
     */
    private static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> reportByteList = new ArrayList<Byte>();
        short cnt = (short) ids.size();
        reportByteList.add((byte) 0xaa);
        reportByteList.add((byte) 0x01);
        reportByteList.add((byte) 0x00);
        // LEN is 6 plus 2 for the count plus 2 per ID: five IDs give 18, and the whole frame is 5
        // + 18 + 5 = 28 bytes.
        byte[] dwLength = CodeUtils.getBytesBig((short) (6 + cnt * 2 + 2));
        reportByteList.add(dwLength[0]);
        reportByteList.add(dwLength[1]);
        reportByteList.add((byte) 0x00);
        reportByteList.add((byte) 0x00);
        reportByteList.add((byte) 0x00);
        reportByteList.add((byte) 0x00);
        reportByteList.add((byte) 0x30);
        reportByteList.add((byte) 0x05);
        byte[] idCount = CodeUtils.getBytesBig(cnt);
        reportByteList.add(idCount[0]);
        reportByteList.add(idCount[1]);
        for (short id : ids) {
            byte[] idBytes = CodeUtils.getBytesBig(id);
            reportByteList.add(idBytes[0]);
            reportByteList.add(idBytes[1]);
        }
        for (int i = 0; i < 5; i++) {
            reportByteList.add((byte) 0x00);
        }
        byte[] resultBytes = new byte[reportByteList.size()];
        for (int i = 0; i < reportByteList.size(); i++) {
            resultBytes[i] = reportByteList.get(i);
        }
        return getCmdByteArray(resultBytes);
    }

    /**
     * 不带数据的命令
     */
    private static byte[] commandCall(byte cmd) {
        // LEN 6 covers bytes 5 through 10: four zero bytes, 30 and the command; the last five
        // bytes are the trailer.
        byte[] result = new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x30, cmd,
                0x00, 0x00, 0x00, 0x00, 0x00};
        return getCmdByteArray(result);
    }

    /**
     * 13位数据之后的的参数Map(key--参数ID；value---参数内容)
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> dataMap = new HashMap<>();
        // Shorter than the 13-byte reply header gives an empty map; room for the 2-byte count is
        // checked next through dwLength.
        if (data == null || data.length < 13) {
            return dataMap;
        }
        // In a reply, LEN counts from byte 7, so subtracting 6 leaves the data length from byte
        // 13. For example, LEN 14 gives 8 data bytes: the count plus one parameter with ID(2),
        // length(1) and a 3-byte value.
        int dwLength = CodeUtils.getShortBigU(data, 5) - 6;//去掉协议头之后的数据长度
        // Rejects a data length shorter than the count field or longer than the array holds after
        // byte 13.
        if (dwLength < 2 || dwLength > data.length - 13) {
            return dataMap;
        }
        int count = CodeUtils.getShortBigU(data, 13);
        int i = 15;
        int end = 13 + dwLength;
        // The stated count is only an upper bound: parsing also stops at the data end, so a
        // truncated frame yields the parameters that fit.
        for (int k = 0; k < count; k++) {
            if (i + 3 > end) {
                break;
            }
            // The ID is read as a signed short, like the (short) casts used for lookups, so IDs
            // above 32767 still match their keys.
            short pId = CodeUtils.getShortBig(data, i);
            int pLen = data[i + 2] & 0xff;
            // A parameter that runs past the data end stops parsing, and the parameters before it
            // are kept.
            if (i + 3 + pLen > end) {
                break;
            }
            byte[] pv = new byte[pLen];
            System.arraycopy(data, i + 3, pv, 0, pLen);
            // A repeated ID replaces the earlier value, and the order of parameters in the reply
            // does not matter for lookups.
            dataMap.put(pId, pv);
            i += 3 + pLen;
        }
        return dataMap;
    }

    /**
     * 对指定的数组进行两个处理：校验字、CRC 和结束符 0x16
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // The check word is written first because the CRC below covers it.
        byte[] dwSum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = dwSum[0];
        cmd[cmd.length - 4] = dwSum[1];
        // The CRC spans everything except the last three bytes, including the check word, and its
        // high byte goes first.
        short nCRC = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(nCRC);
        cmd[cmd.length - 2] = CRC16.getlo(nCRC);
        cmd[cmd.length - 1] = (byte) 0x16;
        return cmd;
    }

    private static int getdwsum(byte[] bytes) {
        long num = 0;
        // Sums the unsigned bytes before the five-byte trailer; a long cannot overflow for any
        // frame these builders make.
        for (int i = 0; i < bytes.length - 5; i++) {
            num += bytes[i] & 0xff;
        }
        // num is non-negative and the constant is positive, so the XOR stays non-negative and the
        // remainder is always 0..31. The index therefore equals the low five bits of the sum XOR
        // 13: a sum of 3 gives index 14.
        return EncryKey[(int) ((num ^ 0x78eafb8d) % 32)];
    }

    /*********************************************** 取值 ***********************************************/

    private static List<Short> ids(int... ids) {
        // The cast to short wraps IDs above 32767 the same way the map keys do.
        List<Short> list = new ArrayList<>();
        for (int id : ids) {
            list.add((short) id);
        }
        return list;
    }

    private static OneparanBean param(int id, String value, String dataType) {
        OneparanBean bean = new OneparanBean();
        bean.id = (short) id;
        bean.value = value;
        bean.dataType = dataType;
        return bean;
    }

    /**
     * null, blank or non-numeric text all give 0, since NullPointerException and
     * NumberFormatException are both caught.
     */
    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 无符号大端整数（1~4个字节），没有该ID时为0
     */
    private static long getNumber(Map<Short, byte[]> map, int id) {
        return getNumber(map, id, 0);
    }

    /**
     * Reads 1 to 4 bytes as an unsigned big-endian number: 01 2C gives 300 and FF FF FF FF gives
     * 4294967295. An empty value or one longer than 4 bytes returns defValue.
     */
    private static long getNumber(Map<Short, byte[]> map, int id, long defValue) {
        byte[] value = map.get((short) id);
        if (value == null || value.length == 0 || value.length > 4) {
            return defValue;
        }
        long result = 0;
        for (byte b : value) {
            result = (result << 8) | (b & 0xff);
        }
        return result;
    }

    private static float getFloat(Map<Short, byte[]> map, int id, float defValue) {
        byte[] value = map.get((short) id);
        // Fewer than four bytes gives defValue; longer values are read only from their first four
        // bytes.
        if (value == null || value.length < 4) {
            return defValue;
        }
        return CodeUtils.getFloatBig(value, 0);
    }

    /**
     * GBK字符串，没有该ID时为 ""
     */
    private static String getString(Map<Short, byte[]> map, int id) {
        // The GBK text is not trimmed, so padding bytes sent by the device stay in the string.
        byte[] value = map.get((short) id);
        if (value == null) {
            return "";
        }
        try {
            return new String(value, "GBK");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static String getIP(byte[] value) {
        StringBuilder ip = new StringBuilder();
        for (byte b : value) {
            if (ip.length() > 0) {
                ip.append(".");
            }
            ip.append(b & 0xff);
        }
        return ip.toString();
    }

    private static String getVersion(byte[] value) {
        if (value == null || value.length < 2) {
            return "";
        }
        // Each of the first two bytes is printed in unpadded lower-case hex: 01 0A gives "V1.a",
        // and fewer than two bytes give "".
        return "V" + Integer.toHexString(value[0] & 0xff) + "." + Integer.toHexString(value[1] & 0xff);
    }
}
