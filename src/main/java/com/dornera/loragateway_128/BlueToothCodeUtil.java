/*
 * Builds the command frames sent to the device and decodes the frames it sends back. Every
 * outgoing frame starts 0xAA, 0x01, 0x00, carries a 16-bit length at bytes 3–4, then four zero
 * bytes, 0x30 and a service byte at index 10, then a payload, then a five-byte trailer. The
 * trailer holds a sum check, a CRC and the tail byte 0x16, and getCmdByteArray writes it as the
 * last step. Read requests list 16-bit parameter IDs (neatenIDsCall, service 0x05), and writes
 * carry ID/length/value items (getBytes through setParams or deviceAction, service 0x06). Replies
 * are split into an ID-to-bytes map by getDataMap, which getNetworkParam and getDeviceParam turn
 * into beans, while readRealTimeData renders real-time items as text. The only shared state is the
 * static EncryKey table read by the sum check.
 */
package com.dornera.loragateway_128;

import android.text.TextUtils;
import android.util.Log;

import com.dornera.loragateway_128.bean.DeviceConfigSetBean;
import com.dornera.loragateway_128.bean.NetWorkConfigBean;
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

/**
 * Holds only static methods. Each public frame builder except callRealTimeDataModuleAction hands
 * its array to getCmdByteArray, so the array it returns is complete and ready to send.
 */
public class BlueToothCodeUtil {

    //和校验密钥表（32项）
    static int[] EncryKey = new int[32];

    //召唤实时数据
    public static byte[] callRealTimeData() {
        // Fixed 16-byte frame with service 0x09 and no payload. The length 0x0006 counts bytes
        // 5..10 (four zeros, 0x30, service), and indices 11..15 are the trailer that
        // getCmdByteArray fills.
        byte[] cmdArray = new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x30, 0x09, 0x00, 0x00, 0x00, 0x00, 0x00};

        // getCmdByteArray overwrites the last five bytes of this array in place and returns the
        // same array.
        return getCmdByteArray(cmdArray);
    }

    //召唤实时数据（采集）
    public static byte[] callRealTimeDataCollectAction() {
        // Same frame as callRealTimeData, but with 0x0A as the service byte; the template's
        // trailer is still zero until getCmdByteArray fills it.
        return getCmdByteArray(callRealTimeDataModuleAction((byte) 0x0A));
    }

    //召唤实时数据（控制）
    public static byte[] callRealTimeDataControlAction() {
        // Same frame as callRealTimeData, but with service byte 0x0B.
        return getCmdByteArray(callRealTimeDataModuleAction((byte) 0x0B));
    }

    //召唤网络参数
    public static byte[] callNetworkParam() {
        // The order of these eight IDs only sets their order in the request. getNetworkParam looks
        // values up by ID, so it does not depend on the reply order. With 8 IDs the length field
        // is 6 + 16 + 2 = 24 and the frame is 34 bytes.
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x0003);//本地端口
        idList.add((short) 0x000D);//静态ip
        idList.add((short) 0x000E);//静态ip子网掩码
        idList.add((short) 0x000F);//静态ip网关地址
        idList.add((short) 0x0010);//ip来源
        idList.add((short) 0x0013);//数据上传间隔
        idList.add((short) 0x0014);//服务器url
        idList.add((short) 0x0015);//服务器端口

        return neatenIDsCall(idList);
    }

    /**
     * Expects the map from getDataMap for a reply to callNetworkParam. Each of the eight requested
     * IDs must be present: a missing entry throws NullPointerException from requireNonNull or from
     * the String constructor, and the bean is not returned.
     */
    public static NetWorkConfigBean getNetworkParam(Map<Short, byte[]> map) {
        NetWorkConfigBean netWorkConfigBean = new NetWorkConfigBean();

        try {
            // The server URL bytes are decoded as GBK text with no terminator handling, so any
            // padding bytes the device sends stay in the string.
            netWorkConfigBean.setUrl(new String(map.get((short) 0x0014), "GBK"));
            StringBuilder sbStaticIP = new StringBuilder();
            // Each byte is masked to 0..255 and written in decimal with a dot after it, e.g. bytes
            // C0 A8 01 0A give "192.168.1.10.", and the trailing dot is removed next. The same
            // loop is repeated for the mask and the gateway.
            for (int i = 0; i < Objects.requireNonNull(map.get((short) 0x000D)).length; i++) {
                sbStaticIP.append((short) (Objects.requireNonNull(map.get((short) 0x000D))[i] & 0xFF)).append(".");
            }
            // Only strips the last dot; an empty value array never adds a dot, so it yields ""
            // instead of failing.
            if (sbStaticIP.toString().endsWith(".")) {
                sbStaticIP = new StringBuilder(sbStaticIP.substring(0, sbStaticIP.length() - 1));
            }
            netWorkConfigBean.setStaticIP(sbStaticIP.toString());
            StringBuilder sbSubnetMask = new StringBuilder();
            for (int i = 0; i < Objects.requireNonNull(map.get((short) 0x000E)).length; i++) {
                sbSubnetMask.append((short) (Objects.requireNonNull(map.get((short) 0x000E))[i] & 0xFF)).append(".");
            }
            if (sbSubnetMask.toString().endsWith(".")) {
                sbSubnetMask = new StringBuilder(sbSubnetMask.substring(0, sbSubnetMask.length() - 1));
            }
            netWorkConfigBean.setSubnetMask(sbSubnetMask.toString());
            StringBuilder sbGatewayAddress = new StringBuilder();
            for (int i = 0; i < Objects.requireNonNull(map.get((short) 0x000F)).length; i++) {
                sbGatewayAddress.append((short) (Objects.requireNonNull(map.get((short) 0x000F))[i] & 0xFF)).append(".");
            }
            if (sbGatewayAddress.toString().endsWith(".")) {
                sbGatewayAddress = new StringBuilder(sbGatewayAddress.substring(0, sbGatewayAddress.length() - 1));
            }

            netWorkConfigBean.setGatewayAddress(sbGatewayAddress.toString());
        } catch (UnsupportedEncodingException e) {
            // GBK is not guaranteed to be present on every JVM, so a missing charset surfaces as
            // an unchecked exception here rather than a checked one.
            throw new RuntimeException(e);
        }
        // Takes the first byte as is (signed); an empty value array throws
        // ArrayIndexOutOfBoundsException.
        netWorkConfigBean.setIpFrom(Objects.requireNonNull(map.get((short) 0x0010))[0]);
        // Reads an unsigned big-endian 16-bit value from offset 0, e.g. 1F 90 gives 8080. The
        // local port and the upload interval below use the same decoding.
        netWorkConfigBean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x0015)), 0));
        netWorkConfigBean.setSourcePort(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x0003)), 0));
        netWorkConfigBean.setDataUploadInterval(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x0013)), 0));

        return netWorkConfigBean;
    }

    //设备信息、传感器配置
    public static byte[] callDeviceParam() {
        // 19 IDs give a length field of 6 + 38 + 2 = 46 and a 56-byte frame. getDeviceParam reads
        // exactly these IDs from the reply map.
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x15E6);//密码
        idList.add((short) 0x002A);//本机地址
        idList.add((short) 0x0D8C);//波特率
        idList.add((short) 0x0D76);//版本信息
        idList.add((short) 0x12DF);//MN码 (Host Address)
        idList.add((short) 0x12E3);//ICCID  GBK格式字符串
        idList.add((short) 0x138E);//系统时间   unix时间戳
        idList.add((short) 0x15EA);//采集板发射频点
        idList.add((short) 0x15EB);//采集板接收频点
        idList.add((short) 0x2477);//采集板发射频点2
        idList.add((short) 0x2478);//采集板接收频点2
        idList.add((short) 0x247B);//采集板发射频点3
        idList.add((short) 0x247C);//采集板接收频点3
        idList.add((short) 0x247F);//采集板发射频点4
        idList.add((short) 0x2480);//采集板接收频点4
        idList.add((short) 0x15F2);//采集间隔时间   s
        idList.add((short) 0x15F3);//采集离线判定 s
        idList.add((short) 0x16F4);//控制器数据采集间隔时间  （s）
        idList.add((short) 0x16F5);//控制器离线判定  （s）

        return neatenIDsCall(idList);
    }

    /**
     * Turns the reply map for callDeviceParam into a bean. Most fields require their ID to be
     * present; the ones read without requireNonNull pass a possible null straight into CodeUtils.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();

        // The address bytes are shown as a hex string instead of being parsed as a number.
        deviceConfigSetBean.setHostAddress(CodeUtils.getHexString(dataMap.get((short) 0x12DF)));
        try {
            // Decodes the ICCID as GBK; if that charset is unavailable the stack trace is printed
            // and the ICCID stays unset while the other fields are still filled.
            deviceConfigSetBean.setIccid(new String(dataMap.get((short) 0x12E3), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Turns the signed first byte into 0..255, e.g. 0xF7 is -9 as a byte and becomes -9 + 256
        // = 247.
        deviceConfigSetBean.setModbusAddress((short) (Objects.requireNonNull(dataMap.get((short) 0x002A))[0] < 0 ? dataMap.get((short) 0x002A)[0] + 256 : dataMap.get((short) 0x002A)[0]));
        // Reads four bytes as an unsigned big-endian 32-bit value, e.g. 00 01 C2 00 gives 115200.
        deviceConfigSetBean.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 0x0D8C)), 0));
        // The password is read as ASCII, which matches the PASSWORD branch of getBytes used to
        // write it.
        deviceConfigSetBean.setPassword(new String(dataMap.get((short) 0x15E6), StandardCharsets.US_ASCII));
        // Each of the two version bytes becomes a hex string, e.g. bytes 0x01 and 0x23 give
        // "V1.23". The version array needs at least two bytes.
        String version = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0D76))[0]) + "." +
                Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0D76))[1]);
        deviceConfigSetBean.setVersion("V" + version);
        //过滤掉时区
        long zoneOffset = DateUtil.getTimeZoneRawOffset();//时区，单位为毫秒
        // The device clock arrives as unsigned 32-bit seconds.
        long original = CodeUtils.getIntBigU(dataMap.get((short) 0x138E), 0);
        // Subtracts the zone offset converted to seconds, then scales to milliseconds. For
        // example, with an offset of 28,800,000 ms and a device value of 1,000,000 s, the result
        // is (1,000,000 − 28,800) × 1000 ms.
        deviceConfigSetBean.setDeviceTime((original - zoneOffset / 1000) * 1000);
        // Each of the four transmit/receive pairs is an unsigned 32-bit big-endian value at offset
        // 0 of its entry.
        deviceConfigSetBean.setEmissionFrequencyCollect1(CodeUtils.getIntBigU(dataMap.get((short) 0x15EA), 0));
        deviceConfigSetBean.setReceivedFrequencyCollect1(CodeUtils.getIntBigU(dataMap.get((short) 0x15EB), 0));
        deviceConfigSetBean.setEmissionFrequencyCollect2(CodeUtils.getIntBigU(dataMap.get((short) 0x2477), 0));
        deviceConfigSetBean.setReceivedFrequencyCollect2(CodeUtils.getIntBigU(dataMap.get((short) 0x2478), 0));
        deviceConfigSetBean.setEmissionFrequencyCollect3(CodeUtils.getIntBigU(dataMap.get((short) 0x247B), 0));
        deviceConfigSetBean.setReceivedFrequencyCollect3(CodeUtils.getIntBigU(dataMap.get((short) 0x247C), 0));
        deviceConfigSetBean.setEmissionFrequencyCollect4(CodeUtils.getIntBigU(dataMap.get((short) 0x247F), 0));
        deviceConfigSetBean.setReceivedFrequencyCollect4(CodeUtils.getIntBigU(dataMap.get((short) 0x2480), 0));
        // The collection and controller intervals and offline limits are unsigned 16-bit values;
        // the ID comments above give their unit as seconds.
        deviceConfigSetBean.setCollectionTimeInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x15F2)), 0));
        deviceConfigSetBean.setCollectionOfflineJudgment(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x15F3)), 0));
        deviceConfigSetBean.setValveStatusAcquisitionInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x16F4)), 0));
        deviceConfigSetBean.setValveOfflineJudgmentInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x16F5)), 0));
        return deviceConfigSetBean;
    }

    //可设置的传感器配置1
    public static byte[] callCollectModuleParams1() {
        // Requests 96 consecutive IDs, 0x15F4 through 0x1653. The length field becomes 6 + 192 + 2
        // = 200 and the frame 210 bytes. callCollectModuleParams2 carries on at 0x1654 with no
        // gap.
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x15F4);
        idList.add((short) 0x15F5);
        idList.add((short) 0x15F6);
        idList.add((short) 0x15F7);
        idList.add((short) 0x15F8);
        idList.add((short) 0x15F9);
        idList.add((short) 0x15FA);
        idList.add((short) 0x15FB);
        idList.add((short) 0x15FC);
        idList.add((short) 0x15FD);
        idList.add((short) 0x15FE);
        idList.add((short) 0x15FF);
        idList.add((short) 0x1600);
        idList.add((short) 0x1601);
        idList.add((short) 0x1602);
        idList.add((short) 0x1603);
        idList.add((short) 0x1604);
        idList.add((short) 0x1605);
        idList.add((short) 0x1606);
        idList.add((short) 0x1607);
        idList.add((short) 0x1608);
        idList.add((short) 0x1609);
        idList.add((short) 0x160A);
        idList.add((short) 0x160B);
        idList.add((short) 0x160C);
        idList.add((short) 0x160D);
        idList.add((short) 0x160E);
        idList.add((short) 0x160F);
        idList.add((short) 0x1610);
        idList.add((short) 0x1611);
        idList.add((short) 0x1612);
        idList.add((short) 0x1613);
        idList.add((short) 0x1614);
        idList.add((short) 0x1615);
        idList.add((short) 0x1616);
        idList.add((short) 0x1617);
        idList.add((short) 0x1618);
        idList.add((short) 0x1619);
        idList.add((short) 0x161A);
        idList.add((short) 0x161B);
        idList.add((short) 0x161C);
        idList.add((short) 0x161D);
        idList.add((short) 0x161E);
        idList.add((short) 0x161F);
        idList.add((short) 0x1620);
        idList.add((short) 0x1621);
        idList.add((short) 0x1622);
        idList.add((short) 0x1623);
        idList.add((short) 0x1624);
        idList.add((short) 0x1625);
        idList.add((short) 0x1626);
        idList.add((short) 0x1627);
        idList.add((short) 0x1628);
        idList.add((short) 0x1629);
        idList.add((short) 0x162A);
        idList.add((short) 0x162B);
        idList.add((short) 0x162C);
        idList.add((short) 0x162D);
        idList.add((short) 0x162E);
        idList.add((short) 0x162F);
        idList.add((short) 0x1630);
        idList.add((short) 0x1631);
        idList.add((short) 0x1632);
        idList.add((short) 0x1633);
        idList.add((short) 0x1634);
        idList.add((short) 0x1635);
        idList.add((short) 0x1636);
        idList.add((short) 0x1637);
        idList.add((short) 0x1638);
        idList.add((short) 0x1639);
        idList.add((short) 0x163A);
        idList.add((short) 0x163B);
        idList.add((short) 0x163C);
        idList.add((short) 0x163D);
        idList.add((short) 0x163E);
        idList.add((short) 0x163F);
        idList.add((short) 0x1640);
        idList.add((short) 0x1641);
        idList.add((short) 0x1642);
        idList.add((short) 0x1643);
        idList.add((short) 0x1644);
        idList.add((short) 0x1645);
        idList.add((short) 0x1646);
        idList.add((short) 0x1647);
        idList.add((short) 0x1648);
        idList.add((short) 0x1649);
        idList.add((short) 0x164A);
        idList.add((short) 0x164B);
        idList.add((short) 0x164C);
        idList.add((short) 0x164D);
        idList.add((short) 0x164E);
        idList.add((short) 0x164F);
        idList.add((short) 0x1650);
        idList.add((short) 0x1651);
        idList.add((short) 0x1652);
        idList.add((short) 0x1653);
        return neatenIDsCall(idList);
    }

    /**
     * Next 96 IDs, 0x1654 through 0x16B3, following on directly from callCollectModuleParams1,
     * with the same 210-byte frame size.
     */
    public static byte[] callCollectModuleParams2() {
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x1654);
        idList.add((short) 0x1655);
        idList.add((short) 0x1656);
        idList.add((short) 0x1657);
        idList.add((short) 0x1658);
        idList.add((short) 0x1659);
        idList.add((short) 0x165A);
        idList.add((short) 0x165B);
        idList.add((short) 0x165C);
        idList.add((short) 0x165D);
        idList.add((short) 0x165E);
        idList.add((short) 0x165F);
        idList.add((short) 0x1660);
        idList.add((short) 0x1661);
        idList.add((short) 0x1662);
        idList.add((short) 0x1663);
        idList.add((short) 0x1664);
        idList.add((short) 0x1665);
        idList.add((short) 0x1666);
        idList.add((short) 0x1667);
        idList.add((short) 0x1668);
        idList.add((short) 0x1669);
        idList.add((short) 0x166A);
        idList.add((short) 0x166B);
        idList.add((short) 0x166C);
        idList.add((short) 0x166D);
        idList.add((short) 0x166E);
        idList.add((short) 0x166F);
        idList.add((short) 0x1670);
        idList.add((short) 0x1671);
        idList.add((short) 0x1672);
        idList.add((short) 0x1673);
        idList.add((short) 0x1674);
        idList.add((short) 0x1675);
        idList.add((short) 0x1676);
        idList.add((short) 0x1677);
        idList.add((short) 0x1678);
        idList.add((short) 0x1679);
        idList.add((short) 0x167A);
        idList.add((short) 0x167B);
        idList.add((short) 0x167C);
        idList.add((short) 0x167D);
        idList.add((short) 0x167E);
        idList.add((short) 0x167F);
        idList.add((short) 0x1680);
        idList.add((short) 0x1681);
        idList.add((short) 0x1682);
        idList.add((short) 0x1683);
        idList.add((short) 0x1684);
        idList.add((short) 0x1685);
        idList.add((short) 0x1686);
        idList.add((short) 0x1687);
        idList.add((short) 0x1688);
        idList.add((short) 0x1689);
        idList.add((short) 0x168A);
        idList.add((short) 0x168B);
        idList.add((short) 0x168C);
        idList.add((short) 0x168D);
        idList.add((short) 0x168E);
        idList.add((short) 0x168F);
        idList.add((short) 0x1690);
        idList.add((short) 0x1691);
        idList.add((short) 0x1692);
        idList.add((short) 0x1693);
        idList.add((short) 0x1694);
        idList.add((short) 0x1695);
        idList.add((short) 0x1696);
        idList.add((short) 0x1697);
        idList.add((short) 0x1698);
        idList.add((short) 0x1699);
        idList.add((short) 0x169A);
        idList.add((short) 0x169B);
        idList.add((short) 0x169C);
        idList.add((short) 0x169D);
        idList.add((short) 0x169E);
        idList.add((short) 0x169F);
        idList.add((short) 0x16A0);
        idList.add((short) 0x16A1);
        idList.add((short) 0x16A2);
        idList.add((short) 0x16A3);
        idList.add((short) 0x16A4);
        idList.add((short) 0x16A5);
        idList.add((short) 0x16A6);
        idList.add((short) 0x16A7);
        idList.add((short) 0x16A8);
        idList.add((short) 0x16A9);
        idList.add((short) 0x16AA);
        idList.add((short) 0x16AB);
        idList.add((short) 0x16AC);
        idList.add((short) 0x16AD);
        idList.add((short) 0x16AE);
        idList.add((short) 0x16AF);
        idList.add((short) 0x16B0);
        idList.add((short) 0x16B1);
        idList.add((short) 0x16B2);
        idList.add((short) 0x16B3);

        return neatenIDsCall(idList);
    }

    /**
     * Starts a second block: 96 IDs from 0x21F7 to 0x2256. Groups 4 to 8 continue this block in
     * steps of 96 up to 0x2436.
     */
    public static byte[] callCollectModuleParams3() {
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x21F7);
        idList.add((short) 0x21F8);
        idList.add((short) 0x21F9);
        idList.add((short) 0x21FA);
        idList.add((short) 0x21FB);
        idList.add((short) 0x21FC);
        idList.add((short) 0x21FD);
        idList.add((short) 0x21FE);
        idList.add((short) 0x21FF);
        idList.add((short) 0x2200);
        idList.add((short) 0x2201);
        idList.add((short) 0x2202);
        idList.add((short) 0x2203);
        idList.add((short) 0x2204);
        idList.add((short) 0x2205);
        idList.add((short) 0x2206);
        idList.add((short) 0x2207);
        idList.add((short) 0x2208);
        idList.add((short) 0x2209);
        idList.add((short) 0x220A);
        idList.add((short) 0x220B);
        idList.add((short) 0x220C);
        idList.add((short) 0x220D);
        idList.add((short) 0x220E);
        idList.add((short) 0x220F);
        idList.add((short) 0x2210);
        idList.add((short) 0x2211);
        idList.add((short) 0x2212);
        idList.add((short) 0x2213);
        idList.add((short) 0x2214);
        idList.add((short) 0x2215);
        idList.add((short) 0x2216);
        idList.add((short) 0x2217);
        idList.add((short) 0x2218);
        idList.add((short) 0x2219);
        idList.add((short) 0x221A);
        idList.add((short) 0x221B);
        idList.add((short) 0x221C);
        idList.add((short) 0x221D);
        idList.add((short) 0x221E);
        idList.add((short) 0x221F);
        idList.add((short) 0x2220);
        idList.add((short) 0x2221);
        idList.add((short) 0x2222);
        idList.add((short) 0x2223);
        idList.add((short) 0x2224);
        idList.add((short) 0x2225);
        idList.add((short) 0x2226);
        idList.add((short) 0x2227);
        idList.add((short) 0x2228);
        idList.add((short) 0x2229);
        idList.add((short) 0x222A);
        idList.add((short) 0x222B);
        idList.add((short) 0x222C);
        idList.add((short) 0x222D);
        idList.add((short) 0x222E);
        idList.add((short) 0x222F);
        idList.add((short) 0x2230);
        idList.add((short) 0x2231);
        idList.add((short) 0x2232);
        idList.add((short) 0x2233);
        idList.add((short) 0x2234);
        idList.add((short) 0x2235);
        idList.add((short) 0x2236);
        idList.add((short) 0x2237);
        idList.add((short) 0x2238);
        idList.add((short) 0x2239);
        idList.add((short) 0x223A);
        idList.add((short) 0x223B);
        idList.add((short) 0x223C);
        idList.add((short) 0x223D);
        idList.add((short) 0x223E);
        idList.add((short) 0x223F);
        idList.add((short) 0x2240);
        idList.add((short) 0x2241);
        idList.add((short) 0x2242);
        idList.add((short) 0x2243);
        idList.add((short) 0x2244);
        idList.add((short) 0x2245);
        idList.add((short) 0x2246);
        idList.add((short) 0x2247);
        idList.add((short) 0x2248);
        idList.add((short) 0x2249);
        idList.add((short) 0x224A);
        idList.add((short) 0x224B);
        idList.add((short) 0x224C);
        idList.add((short) 0x224D);
        idList.add((short) 0x224E);
        idList.add((short) 0x224F);
        idList.add((short) 0x2250);
        idList.add((short) 0x2251);
        idList.add((short) 0x2252);
        idList.add((short) 0x2253);
        idList.add((short) 0x2254);
        idList.add((short) 0x2255);
        idList.add((short) 0x2256);

        return neatenIDsCall(idList);
    }

    /**
     * 96 IDs, 0x2257 through 0x22B6, directly after group 3.
     */
    public static byte[] callCollectModuleParams4() {
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x2257);
        idList.add((short) 0x2258);
        idList.add((short) 0x2259);
        idList.add((short) 0x225A);
        idList.add((short) 0x225B);
        idList.add((short) 0x225C);
        idList.add((short) 0x225D);
        idList.add((short) 0x225E);
        idList.add((short) 0x225F);
        idList.add((short) 0x2260);
        idList.add((short) 0x2261);
        idList.add((short) 0x2262);
        idList.add((short) 0x2263);
        idList.add((short) 0x2264);
        idList.add((short) 0x2265);
        idList.add((short) 0x2266);
        idList.add((short) 0x2267);
        idList.add((short) 0x2268);
        idList.add((short) 0x2269);
        idList.add((short) 0x226A);
        idList.add((short) 0x226B);
        idList.add((short) 0x226C);
        idList.add((short) 0x226D);
        idList.add((short) 0x226E);
        idList.add((short) 0x226F);
        idList.add((short) 0x2270);
        idList.add((short) 0x2271);
        idList.add((short) 0x2272);
        idList.add((short) 0x2273);
        idList.add((short) 0x2274);
        idList.add((short) 0x2275);
        idList.add((short) 0x2276);
        idList.add((short) 0x2277);
        idList.add((short) 0x2278);
        idList.add((short) 0x2279);
        idList.add((short) 0x227A);
        idList.add((short) 0x227B);
        idList.add((short) 0x227C);
        idList.add((short) 0x227D);
        idList.add((short) 0x227E);
        idList.add((short) 0x227F);
        idList.add((short) 0x2280);
        idList.add((short) 0x2281);
        idList.add((short) 0x2282);
        idList.add((short) 0x2283);
        idList.add((short) 0x2284);
        idList.add((short) 0x2285);
        idList.add((short) 0x2286);
        idList.add((short) 0x2287);
        idList.add((short) 0x2288);
        idList.add((short) 0x2289);
        idList.add((short) 0x228A);
        idList.add((short) 0x228B);
        idList.add((short) 0x228C);
        idList.add((short) 0x228D);
        idList.add((short) 0x228E);
        idList.add((short) 0x228F);
        idList.add((short) 0x2290);
        idList.add((short) 0x2291);
        idList.add((short) 0x2292);
        idList.add((short) 0x2293);
        idList.add((short) 0x2294);
        idList.add((short) 0x2295);
        idList.add((short) 0x2296);
        idList.add((short) 0x2297);
        idList.add((short) 0x2298);
        idList.add((short) 0x2299);
        idList.add((short) 0x229A);
        idList.add((short) 0x229B);
        idList.add((short) 0x229C);
        idList.add((short) 0x229D);
        idList.add((short) 0x229E);
        idList.add((short) 0x229F);
        idList.add((short) 0x22A0);
        idList.add((short) 0x22A1);
        idList.add((short) 0x22A2);
        idList.add((short) 0x22A3);
        idList.add((short) 0x22A4);
        idList.add((short) 0x22A5);
        idList.add((short) 0x22A6);
        idList.add((short) 0x22A7);
        idList.add((short) 0x22A8);
        idList.add((short) 0x22A9);
        idList.add((short) 0x22AA);
        idList.add((short) 0x22AB);
        idList.add((short) 0x22AC);
        idList.add((short) 0x22AD);
        idList.add((short) 0x22AE);
        idList.add((short) 0x22AF);
        idList.add((short) 0x22B0);
        idList.add((short) 0x22B1);
        idList.add((short) 0x22B2);
        idList.add((short) 0x22B3);
        idList.add((short) 0x22B4);
        idList.add((short) 0x22B5);
        idList.add((short) 0x22B6);

        return neatenIDsCall(idList);
    }

    /**
     * 96 IDs, 0x22B7 through 0x2316, directly after group 4.
     */
    public static byte[] callCollectModuleParams5() {
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x22B7);
        idList.add((short) 0x22B8);
        idList.add((short) 0x22B9);
        idList.add((short) 0x22BA);
        idList.add((short) 0x22BB);
        idList.add((short) 0x22BC);
        idList.add((short) 0x22BD);
        idList.add((short) 0x22BE);
        idList.add((short) 0x22BF);
        idList.add((short) 0x22C0);
        idList.add((short) 0x22C1);
        idList.add((short) 0x22C2);
        idList.add((short) 0x22C3);
        idList.add((short) 0x22C4);
        idList.add((short) 0x22C5);
        idList.add((short) 0x22C6);
        idList.add((short) 0x22C7);
        idList.add((short) 0x22C8);
        idList.add((short) 0x22C9);
        idList.add((short) 0x22CA);
        idList.add((short) 0x22CB);
        idList.add((short) 0x22CC);
        idList.add((short) 0x22CD);
        idList.add((short) 0x22CE);
        idList.add((short) 0x22CF);
        idList.add((short) 0x22D0);
        idList.add((short) 0x22D1);
        idList.add((short) 0x22D2);
        idList.add((short) 0x22D3);
        idList.add((short) 0x22D4);
        idList.add((short) 0x22D5);
        idList.add((short) 0x22D6);
        idList.add((short) 0x22D7);
        idList.add((short) 0x22D8);
        idList.add((short) 0x22D9);
        idList.add((short) 0x22DA);
        idList.add((short) 0x22DB);
        idList.add((short) 0x22DC);
        idList.add((short) 0x22DD);
        idList.add((short) 0x22DE);
        idList.add((short) 0x22DF);
        idList.add((short) 0x22E0);
        idList.add((short) 0x22E1);
        idList.add((short) 0x22E2);
        idList.add((short) 0x22E3);
        idList.add((short) 0x22E4);
        idList.add((short) 0x22E5);
        idList.add((short) 0x22E6);
        idList.add((short) 0x22E7);
        idList.add((short) 0x22E8);
        idList.add((short) 0x22E9);
        idList.add((short) 0x22EA);
        idList.add((short) 0x22EB);
        idList.add((short) 0x22EC);
        idList.add((short) 0x22ED);
        idList.add((short) 0x22EE);
        idList.add((short) 0x22EF);
        idList.add((short) 0x22F0);
        idList.add((short) 0x22F1);
        idList.add((short) 0x22F2);
        idList.add((short) 0x22F3);
        idList.add((short) 0x22F4);
        idList.add((short) 0x22F5);
        idList.add((short) 0x22F6);
        idList.add((short) 0x22F7);
        idList.add((short) 0x22F8);
        idList.add((short) 0x22F9);
        idList.add((short) 0x22FA);
        idList.add((short) 0x22FB);
        idList.add((short) 0x22FC);
        idList.add((short) 0x22FD);
        idList.add((short) 0x22FE);
        idList.add((short) 0x22FF);
        idList.add((short) 0x2300);
        idList.add((short) 0x2301);
        idList.add((short) 0x2302);
        idList.add((short) 0x2303);
        idList.add((short) 0x2304);
        idList.add((short) 0x2305);
        idList.add((short) 0x2306);
        idList.add((short) 0x2307);
        idList.add((short) 0x2308);
        idList.add((short) 0x2309);
        idList.add((short) 0x230A);
        idList.add((short) 0x230B);
        idList.add((short) 0x230C);
        idList.add((short) 0x230D);
        idList.add((short) 0x230E);
        idList.add((short) 0x230F);
        idList.add((short) 0x2310);
        idList.add((short) 0x2311);
        idList.add((short) 0x2312);
        idList.add((short) 0x2313);
        idList.add((short) 0x2314);
        idList.add((short) 0x2315);
        idList.add((short) 0x2316);

        return neatenIDsCall(idList);
    }

    /**
     * 96 IDs, 0x2317 through 0x2376, directly after group 5.
     */
    public static byte[] callCollectModuleParams6() {
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x2317);
        idList.add((short) 0x2318);
        idList.add((short) 0x2319);
        idList.add((short) 0x231A);
        idList.add((short) 0x231B);
        idList.add((short) 0x231C);
        idList.add((short) 0x231D);
        idList.add((short) 0x231E);
        idList.add((short) 0x231F);
        idList.add((short) 0x2320);
        idList.add((short) 0x2321);
        idList.add((short) 0x2322);
        idList.add((short) 0x2323);
        idList.add((short) 0x2324);
        idList.add((short) 0x2325);
        idList.add((short) 0x2326);
        idList.add((short) 0x2327);
        idList.add((short) 0x2328);
        idList.add((short) 0x2329);
        idList.add((short) 0x232A);
        idList.add((short) 0x232B);
        idList.add((short) 0x232C);
        idList.add((short) 0x232D);
        idList.add((short) 0x232E);
        idList.add((short) 0x232F);
        idList.add((short) 0x2330);
        idList.add((short) 0x2331);
        idList.add((short) 0x2332);
        idList.add((short) 0x2333);
        idList.add((short) 0x2334);
        idList.add((short) 0x2335);
        idList.add((short) 0x2336);
        idList.add((short) 0x2337);
        idList.add((short) 0x2338);
        idList.add((short) 0x2339);
        idList.add((short) 0x233A);
        idList.add((short) 0x233B);
        idList.add((short) 0x233C);
        idList.add((short) 0x233D);
        idList.add((short) 0x233E);
        idList.add((short) 0x233F);
        idList.add((short) 0x2340);
        idList.add((short) 0x2341);
        idList.add((short) 0x2342);
        idList.add((short) 0x2343);
        idList.add((short) 0x2344);
        idList.add((short) 0x2345);
        idList.add((short) 0x2346);
        idList.add((short) 0x2347);
        idList.add((short) 0x2348);
        idList.add((short) 0x2349);
        idList.add((short) 0x234A);
        idList.add((short) 0x234B);
        idList.add((short) 0x234C);
        idList.add((short) 0x234D);
        idList.add((short) 0x234E);
        idList.add((short) 0x234F);
        idList.add((short) 0x2350);
        idList.add((short) 0x2351);
        idList.add((short) 0x2352);
        idList.add((short) 0x2353);
        idList.add((short) 0x2354);
        idList.add((short) 0x2355);
        idList.add((short) 0x2356);
        idList.add((short) 0x2357);
        idList.add((short) 0x2358);
        idList.add((short) 0x2359);
        idList.add((short) 0x235A);
        idList.add((short) 0x235B);
        idList.add((short) 0x235C);
        idList.add((short) 0x235D);
        idList.add((short) 0x235E);
        idList.add((short) 0x235F);
        idList.add((short) 0x2360);
        idList.add((short) 0x2361);
        idList.add((short) 0x2362);
        idList.add((short) 0x2363);
        idList.add((short) 0x2364);
        idList.add((short) 0x2365);
        idList.add((short) 0x2366);
        idList.add((short) 0x2367);
        idList.add((short) 0x2368);
        idList.add((short) 0x2369);
        idList.add((short) 0x236A);
        idList.add((short) 0x236B);
        idList.add((short) 0x236C);
        idList.add((short) 0x236D);
        idList.add((short) 0x236E);
        idList.add((short) 0x236F);
        idList.add((short) 0x2370);
        idList.add((short) 0x2371);
        idList.add((short) 0x2372);
        idList.add((short) 0x2373);
        idList.add((short) 0x2374);
        idList.add((short) 0x2375);
        idList.add((short) 0x2376);

        return neatenIDsCall(idList);
    }

    /**
     * 96 IDs, 0x2377 through 0x23D6, directly after group 6.
     */
    public static byte[] callCollectModuleParams7() {
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x2377);
        idList.add((short) 0x2378);
        idList.add((short) 0x2379);
        idList.add((short) 0x237A);
        idList.add((short) 0x237B);
        idList.add((short) 0x237C);
        idList.add((short) 0x237D);
        idList.add((short) 0x237E);
        idList.add((short) 0x237F);
        idList.add((short) 0x2380);
        idList.add((short) 0x2381);
        idList.add((short) 0x2382);
        idList.add((short) 0x2383);
        idList.add((short) 0x2384);
        idList.add((short) 0x2385);
        idList.add((short) 0x2386);
        idList.add((short) 0x2387);
        idList.add((short) 0x2388);
        idList.add((short) 0x2389);
        idList.add((short) 0x238A);
        idList.add((short) 0x238B);
        idList.add((short) 0x238C);
        idList.add((short) 0x238D);
        idList.add((short) 0x238E);
        idList.add((short) 0x238F);
        idList.add((short) 0x2390);
        idList.add((short) 0x2391);
        idList.add((short) 0x2392);
        idList.add((short) 0x2393);
        idList.add((short) 0x2394);
        idList.add((short) 0x2395);
        idList.add((short) 0x2396);
        idList.add((short) 0x2397);
        idList.add((short) 0x2398);
        idList.add((short) 0x2399);
        idList.add((short) 0x239A);
        idList.add((short) 0x239B);
        idList.add((short) 0x239C);
        idList.add((short) 0x239D);
        idList.add((short) 0x239E);
        idList.add((short) 0x239F);
        idList.add((short) 0x23A0);
        idList.add((short) 0x23A1);
        idList.add((short) 0x23A2);
        idList.add((short) 0x23A3);
        idList.add((short) 0x23A4);
        idList.add((short) 0x23A5);
        idList.add((short) 0x23A6);
        idList.add((short) 0x23A7);
        idList.add((short) 0x23A8);
        idList.add((short) 0x23A9);
        idList.add((short) 0x23AA);
        idList.add((short) 0x23AB);
        idList.add((short) 0x23AC);
        idList.add((short) 0x23AD);
        idList.add((short) 0x23AE);
        idList.add((short) 0x23AF);
        idList.add((short) 0x23B0);
        idList.add((short) 0x23B1);
        idList.add((short) 0x23B2);
        idList.add((short) 0x23B3);
        idList.add((short) 0x23B4);
        idList.add((short) 0x23B5);
        idList.add((short) 0x23B6);
        idList.add((short) 0x23B7);
        idList.add((short) 0x23B8);
        idList.add((short) 0x23B9);
        idList.add((short) 0x23BA);
        idList.add((short) 0x23BB);
        idList.add((short) 0x23BC);
        idList.add((short) 0x23BD);
        idList.add((short) 0x23BE);
        idList.add((short) 0x23BF);
        idList.add((short) 0x23C0);
        idList.add((short) 0x23C1);
        idList.add((short) 0x23C2);
        idList.add((short) 0x23C3);
        idList.add((short) 0x23C4);
        idList.add((short) 0x23C5);
        idList.add((short) 0x23C6);
        idList.add((short) 0x23C7);
        idList.add((short) 0x23C8);
        idList.add((short) 0x23C9);
        idList.add((short) 0x23CA);
        idList.add((short) 0x23CB);
        idList.add((short) 0x23CC);
        idList.add((short) 0x23CD);
        idList.add((short) 0x23CE);
        idList.add((short) 0x23CF);
        idList.add((short) 0x23D0);
        idList.add((short) 0x23D1);
        idList.add((short) 0x23D2);
        idList.add((short) 0x23D3);
        idList.add((short) 0x23D4);
        idList.add((short) 0x23D5);
        idList.add((short) 0x23D6);

        return neatenIDsCall(idList);
    }

    /**
     * 96 IDs, 0x23D7 through 0x2436, the last group of the second block.
     */
    public static byte[] callCollectModuleParams8() {
        List<Short> idList = new ArrayList<>();
        idList.add((short) 0x23D7);
        idList.add((short) 0x23D8);
        idList.add((short) 0x23D9);
        idList.add((short) 0x23DA);
        idList.add((short) 0x23DB);
        idList.add((short) 0x23DC);
        idList.add((short) 0x23DD);
        idList.add((short) 0x23DE);
        idList.add((short) 0x23DF);
        idList.add((short) 0x23E0);
        idList.add((short) 0x23E1);
        idList.add((short) 0x23E2);
        idList.add((short) 0x23E3);
        idList.add((short) 0x23E4);
        idList.add((short) 0x23E5);
        idList.add((short) 0x23E6);
        idList.add((short) 0x23E7);
        idList.add((short) 0x23E8);
        idList.add((short) 0x23E9);
        idList.add((short) 0x23EA);
        idList.add((short) 0x23EB);
        idList.add((short) 0x23EC);
        idList.add((short) 0x23ED);
        idList.add((short) 0x23EE);
        idList.add((short) 0x23EF);
        idList.add((short) 0x23F0);
        idList.add((short) 0x23F1);
        idList.add((short) 0x23F2);
        idList.add((short) 0x23F3);
        idList.add((short) 0x23F4);
        idList.add((short) 0x23F5);
        idList.add((short) 0x23F6);
        idList.add((short) 0x23F7);
        idList.add((short) 0x23F8);
        idList.add((short) 0x23F9);
        idList.add((short) 0x23FA);
        idList.add((short) 0x23FB);
        idList.add((short) 0x23FC);
        idList.add((short) 0x23FD);
        idList.add((short) 0x23FE);
        idList.add((short) 0x23FF);
        idList.add((short) 0x2400);
        idList.add((short) 0x2401);
        idList.add((short) 0x2402);
        idList.add((short) 0x2403);
        idList.add((short) 0x2404);
        idList.add((short) 0x2405);
        idList.add((short) 0x2406);
        idList.add((short) 0x2407);
        idList.add((short) 0x2408);
        idList.add((short) 0x2409);
        idList.add((short) 0x240A);
        idList.add((short) 0x240B);
        idList.add((short) 0x240C);
        idList.add((short) 0x240D);
        idList.add((short) 0x240E);
        idList.add((short) 0x240F);
        idList.add((short) 0x2410);
        idList.add((short) 0x2411);
        idList.add((short) 0x2412);
        idList.add((short) 0x2413);
        idList.add((short) 0x2414);
        idList.add((short) 0x2415);
        idList.add((short) 0x2416);
        idList.add((short) 0x2417);
        idList.add((short) 0x2418);
        idList.add((short) 0x2419);
        idList.add((short) 0x241A);
        idList.add((short) 0x241B);
        idList.add((short) 0x241C);
        idList.add((short) 0x241D);
        idList.add((short) 0x241E);
        idList.add((short) 0x241F);
        idList.add((short) 0x2420);
        idList.add((short) 0x2421);
        idList.add((short) 0x2422);
        idList.add((short) 0x2423);
        idList.add((short) 0x2424);
        idList.add((short) 0x2425);
        idList.add((short) 0x2426);
        idList.add((short) 0x2427);
        idList.add((short) 0x2428);
        idList.add((short) 0x2429);
        idList.add((short) 0x242A);
        idList.add((short) 0x242B);
        idList.add((short) 0x242C);
        idList.add((short) 0x242D);
        idList.add((short) 0x242E);
        idList.add((short) 0x242F);
        idList.add((short) 0x2430);
        idList.add((short) 0x2431);
        idList.add((short) 0x2432);
        idList.add((short) 0x2433);
        idList.add((short) 0x2434);
        idList.add((short) 0x2435);
        idList.add((short) 0x2436);

        return neatenIDsCall(idList);
    }

    /**
     * 设置参数
     */
    public static byte[] setParams(List<OneparanBean> list) {

        // The frame is built as a growable byte list because the item sizes depend on each bean's
        // type and value. It is converted to an array only once the trailer slots are appended.
        List<Byte> headerList = new ArrayList<>();

        headerList.add((byte) 0xAA);//Head

        headerList.add((byte) 0x01);//Version
        headerList.add((byte) 0x00);
        // Indices 3 and 4 are placeholders; they are overwritten once the items are added and the
        // real size is known.
        headerList.add((byte) 0x00);//Length
        headerList.add((byte) 0x00);

        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);

        headerList.add((byte) 0x30);//0x30

        // Service 0x06 is the write service; deviceAction uses it too.
        headerList.add((byte) 0x06);//服务ID

        // The item count is written as a signed 16-bit big-endian value taken from the list size,
        // before any item is encoded.
        byte[] idByte = CodeUtils.getBytesBig((short) list.size());//服务ID要参数的数量

        headerList.add(idByte[0]);
        headerList.add(idByte[1]);

        // Each encoded item (ID, length byte, value) is appended directly after the previous one
        // with no separator.
        for (int i = 0; i < list.size(); i++) {
            OneparanBean bean = list.get(i);
            byte[] oneServiceData = getBytes(bean);
            // getBytes returns null only for a null bean, and such an entry contributes no bytes.
            if (oneServiceData == null) continue;
            for (byte oneServiceDatum : oneServiceData) {
                headerList.add(oneServiceDatum);
            }
        }

        // Must run before the five trailer bytes are appended, since the length counts from index
        // 5 up to the trailer. Example: one INT16U item gives 11 + 2 + 5 = 18 bytes here, so the
        // length is 13. The value is cast to 16 bits.
        int dataLength = headerList.size() - 5;
        byte[] bLength = CodeUtils.getBytesBig((short) dataLength);
        headerList.set(3, bLength[0]);
        headerList.set(4, bLength[1]);

        // Zeroed trailer slots (sum check, CRC, tail); getCmdByteArray locates them by counting
        // back from the array end.
        headerList.add((byte) 0x00);//sum16
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);//CRC
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);//tail


        // Unboxes the list into the array that getCmdByteArray fills in place.
        byte[] header = new byte[headerList.size()];
        for (int i = 0; i < headerList.size(); i++) {
            header[i] = headerList.get(i);
        }
        return getCmdByteArray(header);
    }

    /**
     * 设备动作
     *
     * @param id            服务ID
     * @param value 操作值
     */
    public static byte[] deviceAction(short id, byte value) {

        // Builds a one-item write frame. The header is assembled in order, because the length has
        // to be appended as soon as the data size is known, not patched afterwards.
        List<Byte> headerList = new ArrayList<>();

        headerList.add((byte) 0xAA);//Head
        headerList.add((byte) 0x01);//Version
        headerList.add((byte) 0x00);
        List<Byte> dataList = new ArrayList<>();


        // The item is the 2-byte ID, a length byte of 1 and the single value byte, the same layout
        // getBytes produces for INT8U/INT8S.
        byte[] operate = new byte[]{value};//操作变量
        byte[] idByte = CodeUtils.getBytesBig(id);//服务ID
        for (byte item : idByte) {
            dataList.add(item);
        }
        dataList.add((byte) 0x01);
        dataList.add(operate[0]);

        // 4 data bytes + 6 header bytes + 2 count bytes give a length of 12, and the whole frame
        // is 22 bytes.
        byte[] lengthByte = CodeUtils.getBytesBig((short) (dataList.size() + 6 + 2));
        headerList.add(lengthByte[0]);//Length
        headerList.add(lengthByte[1]);

        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);

        headerList.add((byte) 0x30);//0x30
        headerList.add((byte) 0x06);//服务ID

        // The count is always 1 because only one ID/value item follows.
        byte[] numByte = CodeUtils.getBytesBig((short) 1);//服务ID要参数的数量
        headerList.add(numByte[0]);
        headerList.add(numByte[1]);

        // The item goes after the count so the layout matches setParams with a one-element list.
        headerList.addAll(dataList);


        headerList.add((byte) 0x00);//sum16
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);//CRC
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);//tail


        byte[] header = new byte[headerList.size()];
        for (int i = 0; i < headerList.size(); i++) {
            header[i] = headerList.get(i);
        }
        return getCmdByteArray(header);
    }

    /**
     * Builds a service 0x04 frame that carries a 4-byte seconds value.
     */
    public static byte[] timingDevice() {
        // 20-byte template: the length 0x000A covers bytes 5..14, i.e. four zeros, 0x30, 0x04 and
        // four time bytes at 11..14. Indices 15..19 are the trailer.
        byte[] cmdArray = new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00, 0x0A, 0x00, 0x00, 0x00, 0x00, 0x30, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // Converts the millisecond value from DateUtil to seconds and encodes it as unsigned
        // 32-bit.
        byte[] timeBytes = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);

        // The copy starts at index 11 and depends on timeBytes being 4 bytes long, so that it ends
        // just before the trailer at index 15.
        System.arraycopy(timeBytes, 0, cmdArray, 11, timeBytes.length);
        return getCmdByteArray(cmdArray);
    }

    /**
     * Parses a real-time reply into one RealTimeValue per item. Any failed header check returns an
     * empty list rather than throwing.
     */
    public static List<RealTimeValue> readRealTimeData(byte[] bytes) {
        List<RealTimeValue> bean = new ArrayList<>();
        bean.clear();
        // 16 bytes are the minimum needed to read the item count at index 15.
        if (bytes == null || bytes.length < 16) return bean;
        // Replies start with 0x55, where the frames built here start with 0xAA.
        if (bytes[0] != 0x55) return bean;
        // Byte 12 must be 0x09, the same value as the service byte in callRealTimeData; other
        // replies are ignored.
        if (bytes[12] != 0x09) return bean;
        int index = 15;
        // The item count is a single unsigned byte, so at most 255 items are read; items start at
        // index 16.
        int datanum=bytes[index++] & 0xFF;
        for (int i = 0; i < datanum; i++) {
            // Stops at the first item whose 3-byte ID and size header would run past the end,
            // keeping the items parsed so far.
            if (index + 3 > bytes.length) break;
            byte[] data , bID;
            bID = new byte[2];
            bID[0] = (byte) (bytes[index] & 0xFF);
            bID[1] = (byte) (bytes[index + 1] & 0xFF);
            // The ID is read as a signed short, so IDs 0x8000 and above come out negative.
            short iid = CodeUtils.getShortBig(bID, 0);
            // The size byte is unsigned, giving 0..255 bytes of item data.
            int idatasize = (short) (bytes[index + 2] & 0xFF);
            // An item whose data would run past the end ends the parse; no partial item is added.
            if (index + 3 + idatasize > bytes.length) break;
            data = new byte[idatasize];
            System.arraycopy(bytes, index + 3, data, 0, idatasize);
            for (int datai = 0; datai < idatasize; datai++) {
                data[datai] = (byte) (data[datai] & 0xFF);
            }
            // Advances past the item before any type checks, so skipping or failing to decode an
            // item never shifts the position of the next one.
            index += idatasize + 3;
            // The type is at data[1], so items shorter than 2 bytes are dropped.
            if (data.length < 2) continue;
            // The value starts at data[2]. data[0] only affects the string case below.
            short datatype =(short)data[1];
            // Logs the type of ID 15000 only; parsing is unaffected.
            if(iid==15000)
            {
                Log.i("datatype", "--->"+datatype);
            }
            try {
                String str = null;
                // Each case first checks that data is long enough for its value. If it is too
                // short, an unknown type or an unmatched sub-case leaves str null.
                switch (datatype) {
                    case 0://自定义
                        // Custom type: the byte is printed signed, e.g. 0xFF gives "-1".
                        if (data.length >= 3) str = data[2] + "";
                        break;
                    case 1://BYTE
                        // Unsigned byte: 0xC8 is -56 as a Java byte and is printed as 200.
                        if (data.length >= 3) str = data[2] >= 0 ? data[2] + "" : ((data[2]) + 256) + "";
                        break;
                    case 2://INT16S
                        // Signed 16-bit at offset 2, e.g. FF FE gives "-2"; case 3 reads the same
                        // bytes unsigned (65534).
                        if (data.length >= 4) str = CodeUtils.getShortBig(data, 2) + "";
                        break;
                    case 3://INT16U
                        if (data.length >= 4) str = CodeUtils.getShortBigU(data, 2) + "";
                        break;
                    case 4: {//INT32S
                        // Needs 2 header + 4 value bytes; case 5 reads the same bytes unsigned.
                        if (data.length >= 6) str = CodeUtils.getIntBig(data, 2) + "";
                    }
                    break;
                    case 5://INT32U
                        if (data.length >= 6) str = CodeUtils.getIntBigU(data, 2) + "";
                        break;
                    case 6://FLOAT
                        // Four bytes from offset 2 read as a big-endian float and printed with
                        // Java's default float text.
                        if (data.length >= 6) str = CodeUtils.getFloatBig(data, 2) + "";
                        break;
                    case 7://DOUBLE
                        // A double needs 8 value bytes, hence the 10-byte minimum.
                        if (data.length >= 10) str = CodeUtils.getDoubleBig(data, 2) + "";
                        break;
                    case 8://boolean
                    {
                        // Needs one value byte after the two header bytes.
                        if (data.length < 3) break;
                        // Only 0, 1 and 2 produce text; any other byte value leaves str null.
                        if (data[2] == 0) str = "0";
                        else if (data[2] == 1) str = "1";
                        else if (data[2] == 2) str = "2";
                        break;
                    }
                    case 9://INT16S+INT16S
                    {
                        if (data.length < 6) break;
                        // Two signed 16-bit values joined by ";", e.g. 00 0A FF FF gives "10;-1".
                        str = CodeUtils.getShortBig(data, 2) + ";" + CodeUtils.getShortBig(data, 4);
                        break;
                    }
                    case 10://string
                    {
                        //尾部不属于字符串的字节数
                        int pre = 0;
                        // data[0] selects how many bytes at the end of the item are not part of
                        // the text: 13, 9 or 4, or 0 for other values.
                        if (data[0] == 0x03) {
                            pre = 13;
                        } else if (data[0] == 0x02) {
                            pre = 9;
                        } else if (data[0] == 0x01) {
                            pre = 4;
                        }
                        //从第二位开始读起
                        if (idatasize - 2 - pre < 0) break;
                        // Text length is item size − 2 header bytes − pre, e.g. size 20 with
                        // data[0] = 0x02 gives 20 − 2 − 9 = 9 GBK bytes starting at data[2].
                        byte[] buffer = new byte[idatasize - 2 - pre];
                        System.arraycopy(data, 2, buffer, 0, buffer.length);
                        str = new String(buffer, "GBK");
                        break;
                    }
                    case 11://经纬度
                    {
                        // Longitude and latitude occupy data[2..9] and the format byte is
                        // data[10], so 11 bytes are required.
                        if (data.length < 11) break;
                        // Format byte: 0x00 and 0x03 both decode floats, 0x01 and 0x02 signed
                        // 32-bit integers, and other values leave str null.
                        short type = (short) data[10];
                        if (type == 0x00) {
                            str = "经度：" + CodeUtils.getFloatBig(data, 2) + "\n纬度：" + CodeUtils.getFloatBig(data, 6);
                        } else if (type == 0x01 || type == 0x02) {
                            // Integer coordinates are printed as raw numbers with no scaling
                            // applied.
                            str = "经度：" + CodeUtils.getIntBig(data, 2) + "\n纬度：" + CodeUtils.getIntBig(data, 6);
                        } else if (type == 0x03) {
                            str = "经度：" + CodeUtils.getFloatBig(data, 2) + "\n纬度：" + CodeUtils.getFloatBig(data, 6);
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Added even when str is null, so each item of at least 2 bytes appears once, in
                // frame order.
                bean.add(new RealTimeValue(iid, datatype, str));
            } catch (UnsupportedEncodingException e) {
                // Only the GBK decode can throw this; that item is then left out and parsing goes
                // on with the next one.
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * Encodes one write item as 2-byte ID, length byte and value bytes, according to the trimmed,
     * case-insensitive dataType. A null dataType throws NullPointerException.
     */
    public static byte[] getBytes(OneparanBean bean) {
        if (bean == null) return null;
        List<Byte> oneServiceData = new ArrayList<>();

        // Every item, including unknown types, starts with the 2-byte ID.
        byte[] idByte = CodeUtils.getBytesBig(bean.id);//服务ID
        oneServiceData.add(idByte[0]);
        oneServiceData.add(idByte[1]);
        String str = bean.dataType.trim();
        // Both 8-bit types share one branch; the sign is not checked.
        if (str.equalsIgnoreCase("INT8U") || str.equalsIgnoreCase("INT8S")) {
            short parsedValue = 0;
            try {
                // Empty text becomes 0 here and in the other numeric branches; other text that does
                // not parse (or is out of range) throws IllegalArgumentException.
                parsedValue = Short.parseShort(bean.value);
            } catch (Exception igone) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, igone);
                }
            }
            // Writes length 1 and the low 8 bits of the parsed short, e.g. "200" gives 0xC8 and
            // "-1" gives 0xFF. Values outside −32768..32767 fail to parse.
            byte[] value = new byte[]{1, (byte) parsedValue};
            oneServiceData.add(value[0]);
            oneServiceData.add(value[1]);
        } else if (str.equalsIgnoreCase("INT16S")) {

            short parsedValue = 0;
            try {
                parsedValue = Short.parseShort(bean.value);
            } catch (Exception igone) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, igone);
                }
            }
            // The length byte is taken from the size of the encoded array rather than a constant;
            // the same pattern is used in the numeric branches below.
            byte[] value = CodeUtils.getBytesBig(parsedValue);
            oneServiceData.add((byte) value.length);
            for (byte item : value) {
                oneServiceData.add(item);
            }
        } else if (str.equalsIgnoreCase("INT16U")) {
            // Parsed as int so that the full unsigned range 0..65535 fits before it is encoded as
            // 16 bits.
            int parsedValue = 0;
            try {
                parsedValue = Integer.parseInt(bean.value);
            } catch (Exception igone) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, igone);
                }
            }
            byte[] value = CodeUtils.getBytesBigShortU(parsedValue);
            oneServiceData.add((byte) value.length);
            for (byte item : value) {
                oneServiceData.add(item);
            }
        } else if (str.equalsIgnoreCase("INT16VERSION")) {
            // Sends only a zero length byte with no value bytes; bean.value is not used.
            oneServiceData.add((byte) 0x00);
        } else if (str.equalsIgnoreCase("INT32S")) {
            int parsedValue = 0;
            try {
                parsedValue = Integer.parseInt(bean.value);
            } catch (Exception igone) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, igone);
                }
            }
            byte[] value = CodeUtils.getBytesBig(parsedValue);
            oneServiceData.add((byte) value.length);
            for (byte item : value) {
                oneServiceData.add(item);
            }
        } else if (str.equalsIgnoreCase("INT32U")) {
            // Parsed as long so that values up to 4294967295 fit before unsigned 32-bit encoding.
            long parsedValue = 0;
            try {
                parsedValue = Long.parseLong(bean.value);
            } catch (Exception igone) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, igone);
                }
            }
            byte[] value = CodeUtils.getBytesIntBigU(parsedValue);
            oneServiceData.add((byte) value.length);
            for (byte item : value) {
                oneServiceData.add(item);
            }
        } else if (str.equalsIgnoreCase("FLOAT")) {
            // Empty text sends 0.0; other unparseable text throws, as in the integer branches.
            float fv = 0;
            try {
                fv = Float.parseFloat(bean.value);
            } catch (Exception igone) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, igone);
                }
            }
            byte[] value = CodeUtils.getBytesBig(fv);
            oneServiceData.add((byte) value.length);
            for (byte item : value) {
                oneServiceData.add(item);
            }
        } else if (str.equalsIgnoreCase("CHAR")) {
            // Uses the first character only, so an empty value throws
            // StringIndexOutOfBoundsException.
            byte itembyte = CodeUtils.getByte(bean.value.charAt(0));
            // This branch writes the fixed byte 0x34 in the position where other branches write
            // the length.
            oneServiceData.add((byte) 0x34);
            oneServiceData.add(itembyte);
        } else if (str.equalsIgnoreCase("STRING")) {
            byte[] value = new byte[0];
            try {
                // GBK bytes prefixed by their count. The count is cast to a byte, so text longer
                // than 255 bytes wraps it.
                value = bean.value.getBytes("GBK");
                oneServiceData.add((byte) value.length);
                for (byte item : value) {
                    oneServiceData.add(item);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (str.equalsIgnoreCase("PASSWORD")) {
            // ASCII, matching how getDeviceParam decodes the password ID.
            byte[] value = bean.value.getBytes(StandardCharsets.US_ASCII);
            oneServiceData.add((byte) value.length);
            for (byte item : value) {
                oneServiceData.add(item);
            }
        } else if (str.equalsIgnoreCase("HEXSTRING") ||
                str.equalsIgnoreCase("BCD")) {
            // The value is converted by CodeUtils.getBytes and prefixed with the resulting byte
            // count.
            byte[] value = CodeUtils.getBytes(bean.value);
            oneServiceData.add((byte) value.length);
            for (byte item : value) {
                oneServiceData.add(item);
            }
        } else if (str.equalsIgnoreCase("IP")) {
            // A null value throws NullPointerException here; blank input yields a zero count and
            // no parts.
            String ip = bean.value.trim();
            if (TextUtils.isEmpty(ip)) {
                ip = "";
            }
            String[] ips = ip.isEmpty() ? new String[0] : ip.split("\\.");
            oneServiceData.add((byte) ips.length);
            for (String part : ips) {
                short ipPart = 0;
                try {
                    // A part that does not parse stays 0, and values above 255 keep their low byte
                    // only, e.g. "300" is sent as 0x2C.
                    ipPart = Short.parseShort(part);
                } catch (Exception e) {
                }
                oneServiceData.add((byte) ipPart);
            }
        }
        // An unrecognised dataType falls through every branch, so the result is just the two ID
        // bytes.
        byte[] oneServiceDatas = new byte[oneServiceData.size()];
        for (int i = 0; i < oneServiceData.size(); i++) {
            oneServiceDatas[i] = oneServiceData.get(i);
        }
        return oneServiceDatas;
    }

    /**
     * Builds a service 0x05 read request for the given IDs. setParams is the write counterpart
     * that uses 0x06.
     */
    public static byte[] neatenIDsCall(List<Short> ids) {

        List<Byte> headerList = new ArrayList<>();

        // The count is truncated to 16 bits; the length formula also has to fit in 16 bits.
        short numBerOfIDs = (short) ids.size();

        headerList.add((byte) 0xAA);//Head

        headerList.add((byte) 0x01);//Version
        headerList.add((byte) 0x00);
        // Length = 6 header bytes + 2 per ID + 2 count bytes, e.g. 8 IDs give 24. No patching is
        // needed because the size is known up front.
        byte[] lengthBytes = CodeUtils.getBytesBig((short) (6 + numBerOfIDs * 2 + 2));
        headerList.add(lengthBytes[0]);//Length
        headerList.add(lengthBytes[1]);

        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);

        headerList.add((byte) 0x30);//0x30
        headerList.add((byte) 0x05);//服务ID

        // The count goes before the IDs, each of which is two bytes big-endian.
        byte[] numByte = CodeUtils.getBytesBig(numBerOfIDs);//服务ID要参数的数量
        headerList.add(numByte[0]);
        headerList.add(numByte[1]);

        // IDs are written in list order and duplicates are sent as given.
        for (Short id : ids) {
            byte[] idByte = CodeUtils.getBytesBig(id.shortValue());
            headerList.add(idByte[0]);
            headerList.add(idByte[1]);
        }

        // Trailer placeholders that getCmdByteArray overwrites.
        headerList.add((byte) 0x00);//sum16
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);//CRC
        headerList.add((byte) 0x00);
        headerList.add((byte) 0x00);//tail


        byte[] header = new byte[headerList.size()];
        for (int i = 0; i < headerList.size(); i++) {
            header[i] = headerList.get(i);
        }
        return getCmdByteArray(header);
    }


    /**
     * 获取每个ID的数据
     *
     * @param bytes 数据帧
     * @return 每个ID数据的集合
     */
    public static Map<Short, byte[]> getDataMap(byte[] bytes) {
        // Splits a read reply into ID to value bytes. A malformed header returns an empty map, and
        // a truncated body returns the entries read so far.
        Map<Short, byte[]> dataMap = new HashMap<>();
        dataMap.clear();
        // At least 13 bytes must be present before the length at offset 5 is read and the data at
        // offset 13 is copied.
        if (bytes == null || bytes.length < 13) return dataMap;
        // Reads the unsigned 16-bit length at offset 5 and subtracts 6 to get the size of the
        // block starting at index 13. For example, a length of 20 gives 14 bytes, which are copied
        // from bytes 13..26.
        int idsSize = CodeUtils.getShortBigU(bytes, 5) - 6;
        // The block must hold at least its 2-byte count and must lie inside the frame.
        if (idsSize < 2 || 13 + idsSize > bytes.length) return dataMap;

        byte[] datas = new byte[idsSize];

        System.arraycopy(bytes, 13, datas, 0, idsSize);

        // The count is signed; a count of 0x8000 or more reads as negative and no entries are
        // parsed.
        short num = CodeUtils.getShortBig(datas, 0);

        // Items begin right after the 2-byte count.
        int startIndex = 2;//待处理数据起点

        for (int i = 0; i < num; i++) { //几个参数就有几段

            // Each item needs 3 header bytes (ID and size); if they are not there, the loop stops.
            if (startIndex + 3 > datas.length) break;
            byte[] id = new byte[2];
            id[0] = (byte) (datas[startIndex] & 0xFF);
            id[1] = (byte) (datas[startIndex + 1] & 0xFF);
            short iid = CodeUtils.getShortBig(id, 0);//2字节ID

            // The size byte is unsigned, giving 0..255 value bytes.
            int datasize = (short) (datas[startIndex + 2] & 0xFF);
            // An item whose value runs past the block stops the loop without being added.
            if (startIndex + 3 + datasize > datas.length) break;
            byte[] data = new byte[datasize];
            System.arraycopy(datas, startIndex + 3, data, 0, datasize);

            for (int datai = 0; datai < datasize; datai++) {
                data[datai] = (byte) (data[datai] & 0xFF);
            }
            // A repeated ID replaces the earlier value, so the map keeps the last occurrence.
            dataMap.put(iid, data);
            // Moves past the 3 header bytes plus the value to the next item.
            startIndex += datasize + 3;
        }

        return dataMap;
    }


    /**
     * Precondition: cmd already has its five trailer slots at the end. The array is modified in
     * place and returned.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        //先计算和校验
        byte[] sunCheckBy = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        // The sum check must be written first because the CRC below is computed over it.
        cmd[cmd.length - 5] = sunCheckBy[0];
        cmd[cmd.length - 4] = sunCheckBy[1];
        //再计算CRC
        int crc16 = CRC16.getCRC(cmd, cmd.length - 3);
        // CRC over every byte except the last three, so it covers the header, payload and the sum
        // check just written; it is stored high byte first.
        short crc = (short) crc16;
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        // Fixed tail byte that ends every frame.
        cmd[cmd.length - 1] = 0x16;

        return cmd;
    }

    /**
     * 获取和校验
     */
    private static int getdwsum(byte[] bytes) {
        // Sums every byte except the last five (sum check, CRC and tail) as unsigned values and
        // uses the result to pick an EncryKey entry.
        long sum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            // Bytes are signed in Java, so negatives are shifted up by 256, e.g. 0xAA counts as
            // 170, not -86.
            int item = bytes[i];
            if (item < 0) item = 256 + item;
            sum += item;
        }
        // The sum is non-negative and the constant is a positive int, so the XOR is non-negative
        // and the remainder always falls within 0..31.
        sum = sum ^ 0x78EAFB8D;
        int index = (int) (sum % 32);
        return EncryKey[index];
    }


    /**
     * 生成指定服务ID的召唤报文（未计算校验）
     */
    public static byte[] callRealTimeDataModuleAction(byte action) {
        // Returns an unchecksummed 16-byte template with the given service byte; callers must pass
        // it through getCmdByteArray before sending, as the collect and control builders do.
        return new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x30, action, 0x00, 0x00, 0x00, 0x00, 0x00};
    }
}
