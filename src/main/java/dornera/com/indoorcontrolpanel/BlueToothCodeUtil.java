/*
 * Builds request frames for a device's parameter, real-time, relay and clock commands, and decodes
 * the replies into beans and strings. Every outgoing frame is assembled with five reserved
 * trailing bytes and then passed to getCmdByteArray. That method fills in a table-based sum, a
 * CRC16 and a terminator byte, in that order. Parameter reads come in pairs: a call method lists
 * parameter IDs for neatenIDsCall, getDataMap turns the reply into an ID-to-bytes map, and a
 * matching get method takes its IDs from that map. Real-time replies are parsed separately by
 * readRealTimeData, while getBytes and getValue convert single values between text and wire bytes.
 */
package dornera.com.indoorcontrolpanel;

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
import java.util.Objects;

import dornera.com.indoorcontrolpanel.bean.DeviceNetAndOtherBean;
import dornera.com.indoorcontrolpanel.bean.LedBasicTotalParamBean;
import dornera.com.indoorcontrolpanel.bean.LedCustomContentBean;
import dornera.com.indoorcontrolpanel.bean.RainFallParamBean;
import dornera.com.indoorcontrolpanel.bean.SingleScreenParamBean;
import dornera.com.indoorcontrolpanel.bean.TeleCommandParamBean;

/**
 * Holds only static helpers; the one shared state is the static EncryKey table that getdwsum
 * indexes, so helpers can be called in any order as long as getCmdByteArray is the last step on
 * each outgoing frame.
 */
public class BlueToothCodeUtil {


    // 校验用密钥表（32 项，由 getdwsum 查表），需填入设备对应的值
    static int[] EncryKey = {0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * 集合参数读取
     *
     * @return 获取参数
     */
    public static byte[] callDeviceTotalParam(List<Short> mIDsList) {
        // Passes the caller's list straight to neatenIDsCall, so the reply entries come back keyed
        // by exactly these IDs in getDataMap's result.
        return neatenIDsCall(mIDsList);
    }

    /**
     * 拼接短包召测请求
     *
     * @return 拼接短包召测命令
     */
    public static byte[] callRealTimeData() {
        // Fixed 16-byte frame: 11 header bytes, no body, then five zeroed trailer bytes that
        // getCmdByteArray overwrites. Bytes 3–4 hold 6, the size before the trailer (11) minus 5,
        // which is the same length rule setParams and neatenIDsCall compute. The 0x09 at byte 10
        // is the value readRealTimeData checks at reply offset 12.
        byte[] callAllDataArray = {(byte) 0xAA, (byte) 0x01, (byte) 0, (byte) 0, (byte) 0x06
                , (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0x30, (byte) 0x09,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        return getCmdByteArray(callAllDataArray);
    }


    /**
     * 雨量
     */
    public static RainFallParamBean getRainFallParamBean(Map<Short, byte[]> map, boolean total_show, boolean instant_show, boolean current_show, boolean day_show) {
        // Each of the four groups is filled only when its flag is set, so a skipped group keeps
        // the bean's default values. Inside a group, name and unit are GBK text, and the
        // coefficients and limits are big-endian floats read from offset 0. A missing ID throws
        // NullPointerException rather than leaving a field empty.
        RainFallParamBean rainFallParamBean = new RainFallParamBean();
        if (day_show) {
            // Falls back to an empty name and unit only when GBK is unavailable; a missing map
            // entry still throws, because the String constructor rejects a null array.
            try {
                rainFallParamBean.day_name = new String(map.get((short) 953), "GBK");
                rainFallParamBean.day_unit = new String(map.get((short) 954), "GBK");
            } catch (UnsupportedEncodingException e) {
                rainFallParamBean.day_name = "";
                rainFallParamBean.day_unit = "";
            }
            rainFallParamBean.day_cA = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 951)), 0);
            rainFallParamBean.day_cB = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 952)), 0);

            rainFallParamBean.day_upper = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 948)), 0);
            rainFallParamBean.day_lower = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 949)), 0);
            rainFallParamBean.day_error = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 950)), 0);

            byte[] point = map.get((short) 3592);
            // Decimal places come from one byte read as unsigned, so a stored 0xC8 (-56 as a Java
            // byte) becomes 200; the relay fields that follow keep the raw signed byte.
            rainFallParamBean.day_decimalPlace = (short) (Objects.requireNonNull(point)[0] < 0 ? point[0] + 256 : point[0]);
            rainFallParamBean.day_upper_relay = Objects.requireNonNull(map.get((short) 957))[0];
            rainFallParamBean.day_lower_relay = Objects.requireNonNull(map.get((short) 958))[0];
        }
        if (current_show) {
            try {
                rainFallParamBean.current_name = new String(map.get((short) 978), "GBK");
                rainFallParamBean.current_unit = new String(map.get((short) 979), "GBK");
            } catch (UnsupportedEncodingException e) {
                rainFallParamBean.current_name = "";
                rainFallParamBean.current_unit = "";
            }
            rainFallParamBean.current_cA = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 976)), 0);
            rainFallParamBean.current_cB = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 977)), 0);

            rainFallParamBean.current_upper = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 973)), 0);
            rainFallParamBean.current_lower = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 974)), 0);
            rainFallParamBean.current_error = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 975)), 0);

            byte[] point = map.get((short) 3596);
            rainFallParamBean.current_decimalPlace = (short) (Objects.requireNonNull(point)[0] < 0 ? point[0] + 256 : point[0]);
            rainFallParamBean.current_upper_relay = Objects.requireNonNull(map.get((short) 982))[0];
            rainFallParamBean.current_lower_relay = Objects.requireNonNull(map.get((short) 983))[0];
        }
        if (instant_show) {
            try {
                rainFallParamBean.instant_name = new String(map.get((short) 1003), "GBK");
                rainFallParamBean.instant_unit = new String(map.get((short) 1004), "GBK");
            } catch (UnsupportedEncodingException e) {
                rainFallParamBean.instant_name = "";
                rainFallParamBean.instant_unit = "";
            }
            rainFallParamBean.instant_cA = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 1001)), 0);
            rainFallParamBean.instant_cB = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 1002)), 0);

            rainFallParamBean.instant_upper = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 998)), 0);
            rainFallParamBean.instant_lower = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 999)), 0);
            rainFallParamBean.instant_error = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 1000)), 0);

            byte[] point = map.get((short) 3600);
            rainFallParamBean.instant_decimalPlace = (short) (Objects.requireNonNull(point)[0] < 0 ? point[0] + 256 : point[0]);
            rainFallParamBean.instant_upper_relay = Objects.requireNonNull(map.get((short) 1007))[0];
            rainFallParamBean.instant_lower_relay = Objects.requireNonNull(map.get((short) 1008))[0];
        }
        if (total_show) {
            try {
                rainFallParamBean.total_name = new String(map.get((short) 1028), "GBK");
                rainFallParamBean.total_unit = new String(map.get((short) 1029), "GBK");
            } catch (UnsupportedEncodingException e) {
                rainFallParamBean.total_name = "";
                rainFallParamBean.total_unit = "";
            }
            rainFallParamBean.total_cA = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 1026)), 0);
            rainFallParamBean.total_cB = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 1027)), 0);

            rainFallParamBean.total_upper = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 1023)), 0);
            rainFallParamBean.total_lower = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 1024)), 0);
            rainFallParamBean.total_error = CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 1025)), 0);

            byte[] point = map.get((short) 3604);
            rainFallParamBean.total_decimalPlace = (short) (Objects.requireNonNull(point)[0] < 0 ? point[0] + 256 : point[0]);
            rainFallParamBean.total_upper_relay = Objects.requireNonNull(map.get((short) 1032))[0];
            rainFallParamBean.total_lower_relay = Objects.requireNonNull(map.get((short) 1033))[0];
        }
        return rainFallParamBean;
    }

    /**
     * 远传配置
     */
    public static byte[] callTeleCommandParamBean() {
        // These three IDs are exactly the ones getTeleCommandParamBean reads, so the two lists
        // must change together.
        List<Short> sIDList = new ArrayList<>();
        sIDList.add((short) 928);//远传节点名称
        sIDList.add((short) 4606);//接通内容
        sIDList.add((short) 4607);//断开内容
        return BlueToothCodeUtil.neatenIDsCall(sIDList);
    }

    /**
     * 远传配置
     */
    public static TeleCommandParamBean getTeleCommandParamBean(Map<Short, byte[]> map) {
        TeleCommandParamBean teleCommandParamBean = new TeleCommandParamBean();
        // All three texts share one try block, so if GBK is unavailable every field becomes empty,
        // not only the one that failed.
        try {
            teleCommandParamBean.tele_name = new String(map.get((short) 928), "GBK");
            teleCommandParamBean.tele_on_content = new String(map.get((short) 4606), "GBK");
            teleCommandParamBean.tele_off_content = new String(map.get((short) 4607), "GBK");
        } catch (UnsupportedEncodingException e) {
            teleCommandParamBean.tele_name = "";
            teleCommandParamBean.tele_on_content = "";
            teleCommandParamBean.tele_off_content = "";
        }
        return teleCommandParamBean;
    }


    /**
     * 获取设备网络参数和其他的参数
     */
    public static byte[] callNetAndOtherParam() {
        // Lists 16 IDs, and getDeviceNetAndOtherBean reads each of them without a null guard;
        // dropping one here makes that method throw on the reply.
        List<Short> idList = new ArrayList<Short>();
        idList.add((short) 4835);//ICCID
        idList.add((short) 9370);//HEX 设备地址

        idList.add((short) 3446);// int16version 设备版本号

        idList.add((short) 5606);//password 设备密码

        idList.add((short) 19);// int16u 发送周期
        idList.add((short) 20);// string 平台域名地址
        idList.add((short) 21);// int16u 平台端口

        idList.add((short) 4837);//int32u 上位机波特率
        idList.add((short) 4838);//int8u 校验位

        idList.add((short) 7001);// 设备Modbus地址

        idList.add((short) 7002);// 波特率
        idList.add((short) 7003);// 校验位

        idList.add((short) 29);// int8u 最大使能支路
        idList.add((short) 3473);// int16u 轮询间隔

        idList.add((short) 3474);// int16u 超时时间
        idList.add((short) 3475);// int16u 容错次数

        return BlueToothCodeUtil.neatenIDsCall(idList);

    }

    /**
     * 获取设备网络参数和其他的参数 bean
     */
    public static DeviceNetAndOtherBean getDeviceNetAndOtherBean(Map<Short, byte[]> map) {
        DeviceNetAndOtherBean deviceNetAndOtherBean = new DeviceNetAndOtherBean();
        // Each field is decoded by its own rule: the address as hex text, the URL and ICCID as
        // GBK, the password as US-ASCII, the interval and port as unsigned 16-bit, the baud rates
        // as unsigned 32-bit, and single bytes either raw or unsigned.
        deviceNetAndOtherBean.setDeviceAddress(CodeUtils.getHexString(map.get((short) 9370)));
        // If GBK is unavailable, only the stack trace is printed and the URL and ICCID stay unset,
        // while every field after this block is still filled.
        try {
            deviceNetAndOtherBean.setPlatformUrl(new String(map.get((short) 20), "GBK"));
            deviceNetAndOtherBean.setIccid(new String(map.get((short) 4835), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        deviceNetAndOtherBean.setGprsDataFrameInterval(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 19)), 0));
        deviceNetAndOtherBean.setPlatformPort(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 21)), 0));
        deviceNetAndOtherBean.setPassword(new String(map.get((short) 5606), StandardCharsets.US_ASCII));

        // The two bytes of ID 3446 are each printed in hex and joined by a dot, so bytes 0x01 and
        // 0x23 give "1.23", which the next line turns into "V1.23".
        String v = Integer.toHexString(Objects.requireNonNull(map.get((short) 3446))[0]) + "." + Integer.toHexString(Objects.requireNonNull(map.get((short) 3446))[1]);
        deviceNetAndOtherBean.setVersion("V" + v);


        deviceNetAndOtherBean.setBaudRateHost(CodeUtils.getIntBigU(Objects.requireNonNull(map.get((short) 4837)), 0));
        deviceNetAndOtherBean.setVerificationModeHost(Objects.requireNonNull(map.get((short) 4838))[0]);

        byte[] modbusAddress = map.get((short) 7001);
        // Stored as unsigned, so the address ranges over 0–255 rather than -128–127.
        deviceNetAndOtherBean.setModbusAddress((short) (Objects.requireNonNull(modbusAddress)[0] < 0 ? modbusAddress[0] + 256 : modbusAddress[0]));

        deviceNetAndOtherBean.setBaudRate(CodeUtils.getIntBigU(Objects.requireNonNull(map.get((short) 7002)), 0));
        deviceNetAndOtherBean.setVerificationMode(Objects.requireNonNull(map.get((short) 7003))[0]);

        byte[] channelEnableCount = map.get((short) 29);
        deviceNetAndOtherBean.setChannelEnableCount((short) (Objects.requireNonNull(channelEnableCount)[0] < 0 ? channelEnableCount[0] + 256 : channelEnableCount[0]));

        deviceNetAndOtherBean.setPollingInterval(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 3473)), 0));
        deviceNetAndOtherBean.setTimeOutPeriod(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 3474)), 0));
        deviceNetAndOtherBean.setFaultToleranceNumber(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 3475)), 0));
        return deviceNetAndOtherBean;
    }


    /**
     * 获取继电器状态
     */
    public static byte[] callRelayParam() {
        // Requests 104 IDs in three runs: 7036–7099 consecutively, eight IDs between 7228 and
        // 7238, and the even IDs 6534–6596. The length field neatenIDsCall writes is 6 + 104·2 + 2
        // = 216, which fits its 16-bit field.
        List<Short> idList = new ArrayList<>();
        idList.add((short) 7036);
        idList.add((short) 7037);
        idList.add((short) 7038);
        idList.add((short) 7039);
        idList.add((short) 7040);
        idList.add((short) 7041);
        idList.add((short) 7042);
        idList.add((short) 7043);
        idList.add((short) 7044);
        idList.add((short) 7045);
        idList.add((short) 7046);
        idList.add((short) 7047);
        idList.add((short) 7048);
        idList.add((short) 7049);
        idList.add((short) 7050);
        idList.add((short) 7051);
        idList.add((short) 7052);
        idList.add((short) 7053);
        idList.add((short) 7054);
        idList.add((short) 7055);
        idList.add((short) 7056);
        idList.add((short) 7057);
        idList.add((short) 7058);
        idList.add((short) 7059);
        idList.add((short) 7060);
        idList.add((short) 7061);
        idList.add((short) 7062);
        idList.add((short) 7063);
        idList.add((short) 7064);
        idList.add((short) 7065);
        idList.add((short) 7066);
        idList.add((short) 7067);
        idList.add((short) 7068);
        idList.add((short) 7069);
        idList.add((short) 7070);
        idList.add((short) 7071);
        idList.add((short) 7072);
        idList.add((short) 7073);
        idList.add((short) 7074);
        idList.add((short) 7075);
        idList.add((short) 7076);
        idList.add((short) 7077);
        idList.add((short) 7078);
        idList.add((short) 7079);
        idList.add((short) 7080);
        idList.add((short) 7081);
        idList.add((short) 7082);
        idList.add((short) 7083);
        idList.add((short) 7084);
        idList.add((short) 7085);
        idList.add((short) 7086);
        idList.add((short) 7087);
        idList.add((short) 7088);
        idList.add((short) 7089);
        idList.add((short) 7090);
        idList.add((short) 7091);
        idList.add((short) 7092);
        idList.add((short) 7093);
        idList.add((short) 7094);
        idList.add((short) 7095);
        idList.add((short) 7096);
        idList.add((short) 7097);
        idList.add((short) 7098);
        idList.add((short) 7099);
        idList.add((short) 7228);
        idList.add((short) 7229);
        idList.add((short) 7231);
        idList.add((short) 7232);
        idList.add((short) 7234);
        idList.add((short) 7235);
        idList.add((short) 7237);
        idList.add((short) 7238);
        idList.add((short) 6534);
        idList.add((short) 6536);
        idList.add((short) 6538);
        idList.add((short) 6540);
        idList.add((short) 6542);
        idList.add((short) 6544);
        idList.add((short) 6546);
        idList.add((short) 6548);
        idList.add((short) 6550);
        idList.add((short) 6552);
        idList.add((short) 6554);
        idList.add((short) 6556);
        idList.add((short) 6558);
        idList.add((short) 6560);
        idList.add((short) 6562);
        idList.add((short) 6564);
        idList.add((short) 6566);
        idList.add((short) 6568);
        idList.add((short) 6570);
        idList.add((short) 6572);
        idList.add((short) 6574);
        idList.add((short) 6576);
        idList.add((short) 6578);
        idList.add((short) 6580);
        idList.add((short) 6582);
        idList.add((short) 6584);
        idList.add((short) 6586);
        idList.add((short) 6588);
        idList.add((short) 6590);
        idList.add((short) 6592);
        idList.add((short) 6594);
        idList.add((short) 6596);
        return BlueToothCodeUtil.neatenIDsCall(idList);
    }

    /**
     * 获取Led param
     */
    public static byte[] callLedTotalParam() {
        // Requests the 21 consecutive IDs 7326–7346 that getLedBasicTotalParamBean reads: four
        // unsigned 16-bit values, eight enable/ID pairs, and the enable bytes held in 7346.
        List<Short> idList = new ArrayList<>();
        idList.add((short) 7326);
        idList.add((short) 7327);
        idList.add((short) 7328);
        idList.add((short) 7329);
        idList.add((short) 7330);
        idList.add((short) 7331);
        idList.add((short) 7332);
        idList.add((short) 7333);
        idList.add((short) 7334);
        idList.add((short) 7335);
        idList.add((short) 7336);
        idList.add((short) 7337);
        idList.add((short) 7338);
        idList.add((short) 7339);
        idList.add((short) 7340);
        idList.add((short) 7341);
        idList.add((short) 7342);
        idList.add((short) 7343);
        idList.add((short) 7344);
        idList.add((short) 7345);
        idList.add((short) 7346);
        return BlueToothCodeUtil.neatenIDsCall(idList);
    }


    /**
     * Reads the reply to callLedTotalParam, and every ID is required. ID 7346 must carry at least
     * four bytes because they are read in reverse: byte 3 goes into paramEnable1, down to byte 0
     * into paramEnable4.
     */
    public static LedBasicTotalParamBean getLedBasicTotalParamBean(Map<Short, byte[]> map) {
        LedBasicTotalParamBean ledBasicTotalParamBean = new LedBasicTotalParamBean();
        ledBasicTotalParamBean.setLedScreenW(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7326)), 0));
        ledBasicTotalParamBean.setLedScreenH(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7327)), 0));
        ledBasicTotalParamBean.setLedScreenAlterInterval(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7328)), 0));
        ledBasicTotalParamBean.setLedScreenSpamInterval(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 7329)), 0));


        ledBasicTotalParamBean.paramEnable1 = Objects.requireNonNull(map.get((short) 7346))[3];
        ledBasicTotalParamBean.paramEnable2 = Objects.requireNonNull(map.get((short) 7346))[2];
        ledBasicTotalParamBean.paramEnable3 = Objects.requireNonNull(map.get((short) 7346))[1];
        ledBasicTotalParamBean.paramEnable4 = Objects.requireNonNull(map.get((short) 7346))[0];

        // Screen k takes its enable byte from ID 7330 + 2(k−1) and the whole array of ID 7331 +
        // 2(k−1). The array is assigned by reference, so the bean shares it with the map.
        SingleScreenParamBean singleScreenParamBean1 = new SingleScreenParamBean();
        singleScreenParamBean1.screenEnable = Objects.requireNonNull(map.get((short) 7330))[0];
        singleScreenParamBean1.screeGID = Objects.requireNonNull(map.get((short) 7331));

        SingleScreenParamBean singleScreenParamBean2 = new SingleScreenParamBean();
        singleScreenParamBean2.screenEnable = Objects.requireNonNull(map.get((short) 7332))[0];
        singleScreenParamBean2.screeGID = Objects.requireNonNull(map.get((short) 7333));

        SingleScreenParamBean singleScreenParamBean3 = new SingleScreenParamBean();
        singleScreenParamBean3.screenEnable = Objects.requireNonNull(map.get((short) 7334))[0];
        singleScreenParamBean3.screeGID = Objects.requireNonNull(map.get((short) 7335));

        SingleScreenParamBean singleScreenParamBean4 = new SingleScreenParamBean();
        singleScreenParamBean4.screenEnable = Objects.requireNonNull(map.get((short) 7336))[0];
        singleScreenParamBean4.screeGID = Objects.requireNonNull(map.get((short) 7337));

        SingleScreenParamBean singleScreenParamBean5 = new SingleScreenParamBean();
        singleScreenParamBean5.screenEnable = Objects.requireNonNull(map.get((short) 7338))[0];
        singleScreenParamBean5.screeGID = Objects.requireNonNull(map.get((short) 7339));

        SingleScreenParamBean singleScreenParamBean6 = new SingleScreenParamBean();
        singleScreenParamBean6.screenEnable = Objects.requireNonNull(map.get((short) 7340))[0];
        singleScreenParamBean6.screeGID = Objects.requireNonNull(map.get((short) 7341));

        SingleScreenParamBean singleScreenParamBean7 = new SingleScreenParamBean();
        singleScreenParamBean7.screenEnable = Objects.requireNonNull(map.get((short) 7342))[0];
        singleScreenParamBean7.screeGID = Objects.requireNonNull(map.get((short) 7343));

        SingleScreenParamBean singleScreenParamBean8 = new SingleScreenParamBean();
        singleScreenParamBean8.screenEnable = Objects.requireNonNull(map.get((short) 7344))[0];
        singleScreenParamBean8.screeGID = Objects.requireNonNull(map.get((short) 7345));

        ledBasicTotalParamBean.setScreenParamBean1(singleScreenParamBean1);
        ledBasicTotalParamBean.setScreenParamBean2(singleScreenParamBean2);
        ledBasicTotalParamBean.setScreenParamBean3(singleScreenParamBean3);
        ledBasicTotalParamBean.setScreenParamBean4(singleScreenParamBean4);
        ledBasicTotalParamBean.setScreenParamBean5(singleScreenParamBean5);
        ledBasicTotalParamBean.setScreenParamBean6(singleScreenParamBean6);
        ledBasicTotalParamBean.setScreenParamBean7(singleScreenParamBean7);
        ledBasicTotalParamBean.setScreenParamBean8(singleScreenParamBean8);


        return ledBasicTotalParamBean;
    }

    /**
     * Requests the 32 consecutive IDs 7004–7035, which getLedCustomContent turns into txt1–txt32
     * in the same order.
     */
    public static byte[] callLedCustomContent() {
        List<Short> idList = new ArrayList<>();
        idList.add((short) 7004);
        idList.add((short) 7005);
        idList.add((short) 7006);
        idList.add((short) 7007);
        idList.add((short) 7008);
        idList.add((short) 7009);
        idList.add((short) 7010);
        idList.add((short) 7011);
        idList.add((short) 7012);
        idList.add((short) 7013);
        idList.add((short) 7014);
        idList.add((short) 7015);
        idList.add((short) 7016);
        idList.add((short) 7017);
        idList.add((short) 7018);
        idList.add((short) 7019);
        idList.add((short) 7020);
        idList.add((short) 7021);
        idList.add((short) 7022);
        idList.add((short) 7023);
        idList.add((short) 7024);
        idList.add((short) 7025);
        idList.add((short) 7026);
        idList.add((short) 7027);
        idList.add((short) 7028);
        idList.add((short) 7029);
        idList.add((short) 7030);
        idList.add((short) 7031);
        idList.add((short) 7032);
        idList.add((short) 7033);
        idList.add((short) 7034);
        idList.add((short) 7035);
        return BlueToothCodeUtil.neatenIDsCall(idList);
    }

    public static LedCustomContentBean getLedCustomContent(Map<Short, byte[]> map) {
        LedCustomContentBean ledCustomContentBean = new LedCustomContentBean();
        // One try block covers all 32 texts, so if GBK is unavailable every text stays unset and
        // only the trace is printed.
        try {
            ledCustomContentBean.txt1 = new String(map.get((short) 7004), "GBK");
            ledCustomContentBean.txt2 = new String(map.get((short) 7005), "GBK");
            ledCustomContentBean.txt3 = new String(map.get((short) 7006), "GBK");
            ledCustomContentBean.txt4 = new String(map.get((short) 7007), "GBK");
            ledCustomContentBean.txt5 = new String(map.get((short) 7008), "GBK");
            ledCustomContentBean.txt6 = new String(map.get((short) 7009), "GBK");
            ledCustomContentBean.txt7 = new String(map.get((short) 7010), "GBK");
            ledCustomContentBean.txt8 = new String(map.get((short) 7011), "GBK");
            ledCustomContentBean.txt9 = new String(map.get((short) 7012), "GBK");
            ledCustomContentBean.txt10 = new String(map.get((short) 7013), "GBK");
            ledCustomContentBean.txt11 = new String(map.get((short) 7014), "GBK");
            ledCustomContentBean.txt12 = new String(map.get((short) 7015), "GBK");
            ledCustomContentBean.txt13 = new String(map.get((short) 7016), "GBK");
            ledCustomContentBean.txt14 = new String(map.get((short) 7017), "GBK");
            ledCustomContentBean.txt15 = new String(map.get((short) 7018), "GBK");
            ledCustomContentBean.txt16 = new String(map.get((short) 7019), "GBK");
            ledCustomContentBean.txt17 = new String(map.get((short) 7020), "GBK");
            ledCustomContentBean.txt18 = new String(map.get((short) 7021), "GBK");
            ledCustomContentBean.txt19 = new String(map.get((short) 7022), "GBK");
            ledCustomContentBean.txt20 = new String(map.get((short) 7023), "GBK");
            ledCustomContentBean.txt21 = new String(map.get((short) 7024), "GBK");
            ledCustomContentBean.txt22 = new String(map.get((short) 7025), "GBK");
            ledCustomContentBean.txt23 = new String(map.get((short) 7026), "GBK");
            ledCustomContentBean.txt24 = new String(map.get((short) 7027), "GBK");
            ledCustomContentBean.txt25 = new String(map.get((short) 7028), "GBK");
            ledCustomContentBean.txt26 = new String(map.get((short) 7029), "GBK");
            ledCustomContentBean.txt27 = new String(map.get((short) 7030), "GBK");
            ledCustomContentBean.txt28 = new String(map.get((short) 7031), "GBK");
            ledCustomContentBean.txt29 = new String(map.get((short) 7032), "GBK");
            ledCustomContentBean.txt30 = new String(map.get((short) 7033), "GBK");
            ledCustomContentBean.txt31 = new String(map.get((short) 7034), "GBK");
            ledCustomContentBean.txt32 = new String(map.get((short) 7035), "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ledCustomContentBean;
    }


    /**
     * Returns an empty list unless the reply has more than 15 bytes, starts with 0x55 and has 0x09
     * at offset 12.
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        List<RealTimeValue> dataList = new ArrayList<>();
        dataList.clear();
        if (data.length > 15 && data[0] == (byte) 0x55 && data[12] == (byte) 0x09) {
            // The entry count is the single byte at offset 15, read unsigned (0–255). Entries
            // start at 16, and each is a 2-byte big-endian ID, a 1-byte length, then that many
            // bytes, the second of which is the type code.
            int n = data[15] & 0xff;
            int currentIndex = 16;
            for (int i = 0; i < n; i++) {
                // Parsing stops at the first entry whose header or value would run past the end,
                // or whose length is under 2 and so leaves no type byte; entries already decoded
                // are kept.
                if (currentIndex + 3 > data.length) {
                    break;
                }
                short sId = CodeUtils.getShortBig(new byte[]{(byte) (data[currentIndex] & 0xff), (byte) (data[currentIndex + 1] & 0xff)}, 0);
                int sLength = (short) (data[currentIndex + 2] & 0xff);
                if (sLength < 2 || currentIndex + 3 + sLength > data.length) {
                    break;
                }
                byte[] temDataByte = new byte[sLength];
                System.arraycopy(data, currentIndex + 3, temDataByte, 0, sLength);
                for (int k = 0; k < sLength; k++) {
                    temDataByte[k] &= 0xff;
                }
                // The index advances before the type checks, so the continue for a short entry
                // still moves on to the next entry.
                currentIndex = currentIndex + temDataByte.length + 3;
                byte type = temDataByte[1];
                try {
                    String value = null;
                    // An entry too short for its type is kept with a null value rather than
                    // dropped; for example, type 6 with length 4 holds only two of the four float
                    // bytes.
                    if (sLength < getMinValueLength(type)) {
                        dataList.add(new RealTimeValue(sId, type, value));
                        continue;
                    }
                    // Value bytes start at entry offset 2 for every type, and types 2–7 are read
                    // big-endian. Types 8, 10 and 11, and any type not listed here, can leave the
                    // value null; the entry is still added.
                    switch (type) {
                        case 0:
                            value = temDataByte[2] + "";
                            break;
                        case 1:
                            // Type 1 adds 256 to a negative byte, so 0xFF gives "255" where type 0
                            // gives "-1".
                            value = temDataByte[2] < 0 ? (temDataByte[2] + 256) + "" : temDataByte[2] + "";
                            break;
                        case 2:
                            value = CodeUtils.getShortBig(temDataByte, 2) + "";
                            break;
                        case 3:
                            value = CodeUtils.getShortBigU(temDataByte, 2) + "";
                            break;
                        case 4:
                            value = CodeUtils.getIntBig(temDataByte, 2) + "";
                            break;
                        case 5:
                            value = CodeUtils.getIntBigU(temDataByte, 2) + "";
                            break;
                        case 6:
                            value = CodeUtils.getFloatBig(temDataByte, 2) + "";
                            break;
                        case 7:
                            value = CodeUtils.getDoubleBig(temDataByte, 2) + "";
                            break;
                        case 8:
                            byte flag = temDataByte[2];
                            if (flag == (byte) 0x00) {
                                value = "0";
                            } else if (flag == (byte) 0x01) {
                                value = "1";
                            } else if (flag == (byte) 0x02) {
                                value = "2";
                            }
                            break;
                        case 9:
                            // Two signed 16-bit values at offsets 2 and 4 joined by a semicolon;
                            // bytes 00 0A FF FF give "10;-1".
                            value = CodeUtils.getShortBig(temDataByte, 2) + ";" + CodeUtils.getShortBig(temDataByte, 4);
                            break;
                        case 10:
                            // byte 0 decides how many trailing bytes are not part of the text
                            byte textType = temDataByte[0];
                            // The text runs from offset 2 and leaves out the last index bytes.
                            // With length 20 and byte 0 equal to 1, the text is 20 − 2 − 4 = 14
                            // bytes, offsets 2–15.
                            int index = 4;
                            if (textType == 3) {
                                index = 13;
                            } else if (textType == 2) {
                                index = 9;
                            } else if (textType != 1) {
                                index = 0;
                            }
                            // A payload too short for the excluded tail leaves the value null, and
                            // the entry is still added after the switch.
                            if (sLength < 2 + index) {
                                break;
                            }
                            byte[] textByte = new byte[sLength - 2 - index];
                            System.arraycopy(temDataByte, 2, textByte, 0, textByte.length);
                            value = new String(textByte, "GBK");
                            break;
                        case 11:
                            // Reads the format byte at offset 10 and two 4-byte values at offsets
                            // 2 and 6: floats for formats 0 and 3, signed ints for 1 and 2, and a
                            // null value for any other format.
                            short utcType = (short) temDataByte[10];
                            if (utcType == 0) {
                                value = "经度：" + CodeUtils.getFloatBig(temDataByte, 2) + "\n纬度：" + CodeUtils.getFloatBig(temDataByte, 6);
                            } else if (utcType == 1 || utcType == 2) {
                                value = "经度：" + CodeUtils.getIntBig(temDataByte, 2) + "\n纬度：" + CodeUtils.getIntBig(temDataByte, 6);
                            } else if (utcType == 3) {
                                value = "经度：" + CodeUtils.getFloatBig(temDataByte, 2) + "\n纬度：" + CodeUtils.getFloatBig(temDataByte, 6);
                            }
                            break;
                        default:
                            break;
                    }
                    RealTimeValue rtv = new RealTimeValue(sId, type, value);
                    dataList.add(rtv);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }
        return dataList;
    }


    /**
     * The minimum entry length counts byte 0 and the type byte before the value. Type 2 needs 2 +
     * 2 = 4, type 7 needs 2 + 8 = 10, and type 11 needs 11 so that offset 10 exists. Type 10 and
     * unknown types get 2, which the caller's own check already ensures.
     */
    private static int getMinValueLength(byte type) {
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
     * 设置参数
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // The header is built with a zero length. After all entries are appended, bytes 3–4 are
        // overwritten, and then five placeholder trailer bytes are added for getCmdByteArray.
        List<Byte> gothrough = new ArrayList<>();
        gothrough.add((byte) 0xaa);
        gothrough.add((byte) 0x01);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x30);
        gothrough.add((byte) 0x6);
        // The 2-byte big-endian entry count comes from the list size, and entries are appended in
        // list order.
        byte[] sizeByte = CodeUtils.getBytesBig((short) list.size());
        gothrough.add(sizeByte[0]);
        gothrough.add(sizeByte[1]);
        byte[] tempbyte;
        for (int i = 0; i < list.size(); i++) {
            tempbyte = getBytes(list.get(i));
            if (tempbyte != null) {
                for (byte aTempbyte : tempbyte) {
                    gothrough.add(aTempbyte);
                }
            }
        }
        // Length is the size before the trailer minus 5. One INT16U entry (2 ID + 1 length + 2
        // value bytes) makes 13 + 5 = 18 bytes, so the field becomes 13.
        sizeByte = CodeUtils.getBytesBig((short) (gothrough.size() - 5));
        gothrough.set(3, sizeByte[0]);
        gothrough.set(4, sizeByte[1]);
        for (int i = 0; i < 5; i++) {
            gothrough.add((byte) 0x00);
        }
        byte[] outbyte = new byte[gothrough.size()];
        for (int i = 0; i < gothrough.size(); i++) {
            outbyte[i] = gothrough.get(i);
        }
        return getCmdByteArray(outbyte);
    }


    /**
     * 设置继电器的状态和保持时间
     */
    public static byte[] setRelayAction(List<OneRelayActionBean> oneRelayActionList) {
        // Same frame shape as setParams, but the entry count at byte 11 is a single byte and each
        // entry has a fixed 5-byte size.
        List<Byte> gothrough = new ArrayList<>();
        gothrough.add((byte) 0xaa);
        gothrough.add((byte) 0x01);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x30);
        gothrough.add((byte) 0xc);
        gothrough.add((byte) oneRelayActionList.size());

//        大端存储
        for (int i = 0; i < oneRelayActionList.size(); i++) {
            // Each entry is num as 2 big-endian bytes, the value byte, and keepTime as an unsigned
            // 16-bit pair; num 3, value 1 and keepTime 600 give 00 03 01 02 58.
            byte[] gpioId = CodeUtils.getBytesBig(oneRelayActionList.get(i).num);
            byte[] value = new byte[1];
            value[0] = oneRelayActionList.get(i).value;
            byte[] keep = CodeUtils.getBytesBigShortU(oneRelayActionList.get(i).keepTime);
            byte[] oneOut = new byte[5];
            oneOut[0] = gpioId[0];
            oneOut[1] = gpioId[1];
            oneOut[2] = value[0];
            oneOut[3] = keep[0];
            oneOut[4] = keep[1];
            for (byte anOneOut : oneOut) {
                gothrough.add(anOneOut);
            }
        }
        // With two relays the frame is 12 + 10 = 22 bytes before the trailer, so bytes 3–4 become
        // 17.
        byte[] temDataByte = CodeUtils.getBytesBig((short) (gothrough.size() - 5));
        gothrough.set(3, temDataByte[0]);
        gothrough.set(4, temDataByte[1]);
        for (int i = 0; i < 5; i++) {
            gothrough.add((byte) 0x00);
        }
        byte[] outbyte = new byte[gothrough.size()];
        for (int i = 0; i < gothrough.size(); i++) {
            outbyte[i] = gothrough.get(i);
        }
        return getCmdByteArray(outbyte);
    }


    /**
     * 同步RTC
     */
    public static byte[] timingDevice() {
        // A 20-byte template whose length field 0x0A equals 15 − 5, which leaves bytes 11–14 for
        // the time value ahead of the five trailer bytes.
        byte[] ypTimeArrays = {(byte) 0xaa, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x0a, (byte) 0x00, (byte) 0x00
                , (byte) 0x00, (byte) 0x00, (byte) 0x30, (byte) 0x04, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00
                , (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        // The value is in whole seconds: the milliseconds from DateUtil.currentTimeZoneMillisLong
        // are divided by 1000, which truncates them, and the result is copied in at offset 11.
        byte[] timeB = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);
        System.arraycopy(timeB, 0, ypTimeArrays, 11, timeB.length);
        return getCmdByteArray(ypTimeArrays);
    }


    /**
     * 获取到参数值的字符串结果
     *
     * @param temDataByte data
     * @param dataType    类型
     * @return 字符串结果
     */
    public static String getValue(byte[] temDataByte, String dataType) {
        String value;
        // An empty array yields "0" for every type except STRING, which decodes to an empty
        // string; without this check, the indexed reads below would throw.
        if (!dataType.equalsIgnoreCase("STRING") && temDataByte.length == 0) {
            return "0";
        }
        if (dataType.equalsIgnoreCase("INT8S")) {
            value = temDataByte[0] + "";
        } else if (dataType.equalsIgnoreCase("INT8U")) {
            // INT8U adds 256 to a negative byte, so 0xFF reads as "255".
            value = (short) (temDataByte[0] < 0 ? temDataByte[0] + 256 : temDataByte[0]) + "";
        } else if (dataType.equalsIgnoreCase("INT16S")) {
            value = CodeUtils.getShortBig(temDataByte, 0) + "";
        } else if (dataType.equalsIgnoreCase("INT16U")) {
            value = CodeUtils.getShortBigU(temDataByte, 0) + "";
        } else if (dataType.equalsIgnoreCase("INT32S")) {
            value = CodeUtils.getIntBig(temDataByte, 0) + "";
        } else if (dataType.equalsIgnoreCase("INT32U")) {
            value = CodeUtils.getIntBigU(temDataByte, 0) + "";
        } else if (dataType.equalsIgnoreCase("FLOAT")) {
            // FLOAT goes through StringUtils.scientificToDecimal instead of plain concatenation,
            // unlike DOUBLE below.
            value = StringUtils.scientificToDecimal(CodeUtils.getFloatBig(temDataByte, 0));
        } else if (dataType.equalsIgnoreCase("DOUBLE")) {
            value = CodeUtils.getDoubleBig(temDataByte, 0) + "";
        } else if (dataType.equalsIgnoreCase("STRING")) {
            try {
                value = (new String(temDataByte, "GBK") + "");
            } catch (UnsupportedEncodingException e) {
                // If GBK is unavailable, the error is rethrown unchecked here, whereas the bean
                // readers fall back or only print the trace.
                throw new RuntimeException(e);
            }
        } else if (dataType.equalsIgnoreCase("BCD")) {
            value = CodeUtils.getHexString(temDataByte) + "";
        } else if (dataType.equalsIgnoreCase("IP")) {
            StringBuilder ip = new StringBuilder();
            for (int i = 0; i < temDataByte.length; i++) {
                ip.append((short) (temDataByte[i] & 0xff)).append(".");
            }
            StringBuilder temip;
            if (ip.toString().endsWith(".")) {
                temip = new StringBuilder(ip.substring(0, ip.length() - 1));
            } else {
                temip = ip;
            }
            value = temip.toString();
        } else {
            value = "";
        }
        return value;
    }


    /**
     * 获取到oneParanBean 的byte result
     *
     * @param bean 单个参数bean
     */
    public static byte[] getBytes(OneparanBean bean) {
        // Encodes one parameter as a 2-byte ID, a 1-byte value length, then the value bytes, which
        // is the same entry layout getDataMap reads back. Numeric text that does not parse throws
        // IllegalArgumentException. An unrecognised type yields only the two ID bytes. A null bean
        // gives null, which setParams skips.
        if (bean != null) {
            List<Byte> gothrough = new ArrayList<>();
            byte[] idByte = CodeUtils.getBytesBig(bean.id);
            gothrough.add(idByte[0]);
            gothrough.add(idByte[1]);
            String tempDataType = bean.dataType.trim();
            // Both 8-bit types parse a short and keep only its low byte, so "200" and "-56" both
            // send 0xC8; the length byte is fixed at 1.
            if (tempDataType.equalsIgnoreCase("INT8U") || tempDataType.equalsIgnoreCase("INT8S")) {
                short sVaule = 0;
                try {
                    sVaule = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                gothrough.add((byte) 0x01);
                gothrough.add((byte) (sVaule));
            } else if (tempDataType.equalsIgnoreCase("INT16S")) {
                short sVaule = 0;
                try {
                    sVaule = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] shortByte = CodeUtils.getBytesBig(sVaule);
                gothrough.add((byte) shortByte.length);
                for (byte aShortByte : shortByte) {
                    gothrough.add(aShortByte);
                }
            } else if (tempDataType.equalsIgnoreCase("INT16U")) {
                // INT16U parses an int so that values up to 65535 can reach getBytesBigShortU; the
                // length byte is the length of the encoded array.
                int iVaule = 0;
                try {
                    iVaule = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] intByte = CodeUtils.getBytesBigShortU(iVaule);
                gothrough.add((byte) intByte.length);
                for (byte aIntByte : intByte) {
                    gothrough.add(aIntByte);
                }
            } else if (tempDataType.equalsIgnoreCase("INT16VERSION")) {
                // INT16VERSION sends a zero length with no value bytes, whatever bean.value holds.
                gothrough.add((byte) 0);
            } else if (tempDataType.equalsIgnoreCase("INT32S")) {
                int iVaule = 0;
                try {
                    iVaule = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] longByte = CodeUtils.getBytesBig(iVaule);
                gothrough.add((byte) longByte.length);
                for (byte aLongByte : longByte) {
                    gothrough.add(aLongByte);
                }
            } else if (tempDataType.equalsIgnoreCase("INT32U")) {
                // INT32U is parsed as a long, so values above Integer.MAX_VALUE are accepted
                // before getBytesIntBigU encodes them.
                long lVaule = 0;
                try {
                    lVaule = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] longByte = CodeUtils.getBytesIntBigU(lVaule);
                gothrough.add((byte) longByte.length);
                for (byte aLongByte : longByte) {
                    gothrough.add(aLongByte);
                }
            } else if (tempDataType.equalsIgnoreCase("FLOAT")) {
                float flVaule = 0;
                try {
                    flVaule = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] floatByte = CodeUtils.getBytesBig(flVaule);
                gothrough.add((byte) floatByte.length);
                for (byte aFloatByte : floatByte) {
                    gothrough.add(aFloatByte);
                }
            } else if (tempDataType.equalsIgnoreCase("CHAR")) {
                // Only the first character is used, so an empty value throws
                // StringIndexOutOfBoundsException.
                byte b = CodeUtils.getByte(bean.value.charAt(0));
                gothrough.add((byte) 0x01);
                gothrough.add(b);
            } else if (tempDataType.equalsIgnoreCase("STRING")) {
                byte[] bytes;
                try {
                    // The length is stored in one byte, so the GBK text must stay under 256 bytes.
                    // If GBK is unavailable, the trace is printed and only the two ID bytes are
                    // returned.
                    bytes = bean.value.getBytes("GBK");
                    gothrough.add((byte) bytes.length);
                    for (byte aByte : bytes) {
                        gothrough.add(aByte);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (tempDataType.equalsIgnoreCase("PASSWORD")) {
                byte[] bytes;
                bytes = bean.value.getBytes(StandardCharsets.US_ASCII);
                gothrough.add((byte) bytes.length);
                for (byte aByte : bytes) {
                    gothrough.add(aByte);
                }
            } else if (tempDataType.equalsIgnoreCase("HEXSTRING") || tempDataType.equalsIgnoreCase("BCD")) {
                String hexString = bean.value;
                byte[] bytes = CodeUtils.getBytes(hexString);
                gothrough.add((byte) bytes.length);
                for (byte aByte : bytes) {
                    gothrough.add(aByte);
                }
            } else if (tempDataType.equalsIgnoreCase("IP")) {
                // An empty value sends length 0. Otherwise each dot-separated part is parsed as a
                // short, a part that does not parse becomes 0, and only the low byte is sent, so
                // "192.168.1.x" gives C0 A8 01 00.
                String str = bean.value.trim();
                if (TextUtils.isEmpty(str)) {
                    str = "";
                }
                String[] ipArray = str.isEmpty() ? new String[0] : str.split("\\.");
                gothrough.add((byte) ipArray.length);
                for (String anIpArray : ipArray) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(anIpArray);
                    } catch (Exception e) {
                    }
                    gothrough.add((byte) ipPart);
                }
            }
            byte[] outbyte = new byte[gothrough.size()];
            for (int i = 0; i < gothrough.size(); i++) {
                outbyte[i] = gothrough.get(i);
            }
            return outbyte;
        } else {
            return null;
        }
    }


    /**
     * 生成拼接式召测请求包
     *
     * @param ids 参数Id集合
     * @return 获取到整理后的召测请求指令
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        // The frame is an 11-byte header, a 2-byte ID count, each ID as 2 big-endian bytes, then
        // five placeholder bytes for getCmdByteArray. The length 6 + 2n + 2 follows the
        // size-minus-5 rule; for 3 IDs it is 14 in a 24-byte frame.
        List<Byte> gothrough = new ArrayList<>();
        short length = (short) ids.size();
        gothrough.add((byte) 0xaa);
        gothrough.add((byte) 0x01);
        gothrough.add((byte) 0x00);
        byte[] temDataByte = CodeUtils.getBytesBig((short) (6 + length * 2 + 2));
        gothrough.add(temDataByte[0]);//长度
        gothrough.add(temDataByte[1]);//长度
        gothrough.add((byte) 0);
        gothrough.add((byte) 0);
        gothrough.add((byte) 0);
        gothrough.add((byte) 0);
        gothrough.add((byte) 0x30);
        gothrough.add((byte) 0x05);
        byte[] lengthBytes = CodeUtils.getBytesBig(length);
        gothrough.add(lengthBytes[0]);
        gothrough.add(lengthBytes[1]);
        for (Short anIDList : ids) {
            byte[] tembye = CodeUtils.getBytesBig(anIDList.shortValue());
            gothrough.add(tembye[0]);
            gothrough.add(tembye[1]);
        }
        gothrough.add((byte) 0x00);//SUM校验码
        gothrough.add((byte) 0x00);//SUM校验码
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        gothrough.add((byte) 0x00);
        byte[] outbyte = new byte[gothrough.size()];
        for (int i = 0; i < gothrough.size(); i++) {
            outbyte[i] = gothrough.get(i);
        }
        return getCmdByteArray(outbyte);
    }


    /**
     * 获取拼接式 包的有效数据体
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> dataMap = new HashMap<>();
        dataMap.clear();
        // Replies are read with the length at bytes 5–6 and the body from byte 13, two bytes later
        // than the requests built here. A frame that is too short or inconsistent gives an empty
        // map instead of throwing.
        if (data == null || data.length < 7) {
            return dataMap;
        }
        // The body length is the field minus 6. A field of 20 copies 14 bytes from offset 13,
        // which needs at least 27 bytes of data.
        int length = CodeUtils.getShortBigU(data, 5) - 6;
        if (length < 2 || 13 + length > data.length) {
            return dataMap;
        }
        byte[] bodyData = new byte[length];
        System.arraycopy(data, 13, bodyData, 0, length);
        // The body starts with a signed 16-bit count, and a negative count skips the loop. Entries
        // use the same layout getBytes writes: ID, one-byte length, value.
        short paramSize = CodeUtils.getShortBig(bodyData, 0);
        int currentIndex = 2;
        for (int i = 0; i < paramSize; i++) {
            if (currentIndex + 3 > length) {
                break;
            }
            short sId = CodeUtils.getShortBig(new byte[]{(byte) (bodyData[currentIndex] & 0xff), (byte) (bodyData[currentIndex + 1] & 0xff)}, 0);
            int sLength = (short) (bodyData[currentIndex + 2] & 0xff);
            // Stops at the first entry that would overrun the body and keeps the entries read so
            // far; a zero-length entry is stored as an empty array.
            if (currentIndex + 3 + sLength > length) {
                break;
            }
            byte[] temDataByte = new byte[sLength];
            System.arraycopy(bodyData, currentIndex + 3, temDataByte, 0, sLength);
            for (int k = 0; k < sLength; k++) {
                temDataByte[k] &= 0xff;
            }
            currentIndex = currentIndex + temDataByte.length + 3;
            // A repeated ID replaces the earlier value, because the map keeps one array per ID.
            dataMap.put(sId, temDataByte);
        }
        return dataMap;
    }


    /**
     * Fills the five reserved trailing bytes in place and returns the same array. The sum goes at
     * length−5 and −4, then the CRC16 is computed over everything before length−3, and 0x16 is
     * written last. The CRC covers the sum just written, so the sum must be set first.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        byte[] sumByte = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = sumByte[0];
        cmd[cmd.length - 4] = sumByte[1];

        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        byte hi = CRC16.gethi(crc);
        byte lo = CRC16.getlo(crc);
        cmd[cmd.length - 3] = hi;
        cmd[cmd.length - 2] = lo;
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }


    /**
     * 取校验值：对字节求和后查密钥表
     *
     * @param bytes 字节数组
     * @return 校验值
     */
    private static int getdwsum(byte[] bytes) {
        // Adds every byte except the five trailer bytes as unsigned (0–255), XORs the total with a
        // fixed constant, and uses the remainder mod 32 as the EncryKey index. The total is never
        // negative, so the index lies in 0–31, and only the low five bits of the sum and of the
        // constant decide it.
        long mSum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int k = bytes[i];
            if (k < 0) {
                k += 256;
            }
            mSum += k;
        }
        mSum = mSum ^ 0x78EAFB8D;
        long mm = mSum % 32;
        return EncryKey[(int) mm];
    }


}
