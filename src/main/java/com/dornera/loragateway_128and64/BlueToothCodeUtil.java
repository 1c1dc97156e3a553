/*
 * Builds the byte frames sent to a gateway device and parses the frames it sends back. Request
 * frames start with 0xAA, hold a two-byte length at offsets 3-4, a 0x30 byte and a command byte at
 * offsets 9-10, and end with a five-byte trailer; getCmdByteArray finishes them by writing a dwsum
 * looked up in the shared EncryKey table, a CRC16 and the closing 0x16. The call* methods request
 * parameter ids through neatenIDsCall, setParams writes typed values encoded by getBytes, and
 * timingDevice sends the clock. Replies are split by getDataMap into an id-to-bytes map, which
 * getNetworkParam and getDeviceParam turn into beans, while readRealTimeData decodes typed
 * real-time values directly.
 */
package com.dornera.loragateway_128and64;

import android.text.TextUtils;
import android.util.Log;

import com.dornera.loragateway_128and64.bean.DeviceConfigSetBean;
import com.dornera.loragateway_128and64.bean.NetWorkConfigBean;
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


    //dwsum密钥表,共32项,按设备协议填写
    static int[] EncryKey = new int[32];

    /**
     * Fills the reserved five-byte trailer in place and returns the same array. The dwsum goes
     * into the first two trailer bytes, and only then is the CRC16 computed over everything before
     * the last three bytes, which includes that dwsum. Writing the CRC first would make it cover
     * placeholder zeros instead. The frame must already have its header, length and body in place,
     * since getdwsum sums every byte ahead of the trailer.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        byte[] dwsum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = dwsum[0];
        cmd[cmd.length - 4] = dwsum[1];
        // getCRC is passed cmd.length - 3, the number of bytes ahead of the CRC slot. For a
        // 16-byte frame that is offsets 0 to 12: the header, the body and the dwsum bytes at 11
        // and 12.
        short crc16 = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc16);
        cmd[cmd.length - 2] = CRC16.getlo(crc16);
        // 0x16 closes every frame built by this method.
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }

    /**
     * Adds every byte before the trailer into a long as an unsigned value (0..255), then uses sum
     * XOR 0x78eafb8d, reduced to 0..31, as the table index. Example: the real-time request with
     * action 0x09 sums 0xAA + 1 + 6 + 0x30 + 0x09 = 234. The low five bits of 234 are 01010 and
     * those of 0x8d are 01101, so the index is 10 XOR 13 = 7.
     */
    private static int getdwsum(byte[] bytes) {
        long dwsum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int element = bytes[i];
            // Java bytes are signed, so 0xAA arrives as -86 and is lifted to 170 here; without
            // this the sum, and with it the key index, would change.
            if (element < 0)
                element += 256;
            dwsum += element;
        }
        // The sum is non-negative and the constant fits a positive int, so the XOR is
        // non-negative. The remainder therefore lies in 0..31 and equals the low five bits, which
        // keeps the array index in range.
        long dwKeyindex = (dwsum ^ 0x78eafb8d) % 32;
        return EncryKey[(int) dwKeyindex];
    }

    /**
     * Returns an unfinished 16-byte frame in which offsets 11 to 15 stay zero as the trailer slot;
     * it must still pass through getCmdByteArray, as the three callers below do. The length 6
     * counts offsets 5 to 10: four zero bytes, the 0x30 byte and the action byte.
     */
    public static byte[] callRealTimeDataModuleAction(byte action) {
        byte[] bytes = new byte[16];
        bytes[0] = (byte) 0xAA;
        bytes[1] = 1;//源地址
        bytes[4] = 6;//长度
        bytes[9] = 0x30;//目的地址+命令类型
        bytes[10] = action;//命令
        return bytes;
    }

    /**
     * 实时采集数据请求
     */
    public static byte[] callRealTimeData() {
        // The three real-time requests differ only in the action byte (0x09, 0x0A, 0x0B).
        // readRealTimeData accepts only replies that carry 0x09 at offset 12.
        return getCmdByteArray(callRealTimeDataModuleAction((byte) 0x09));
    }

    /**
     * 控制模块对应实时数据请求（采集）
     */
    public static byte[] callRealTimeDataCollectAction() {
        return getCmdByteArray(callRealTimeDataModuleAction((byte) 0x0A));
    }

    /**
     * 控制模块对应实时数据请求（控制）
     */
    public static byte[] callRealTimeDataControlAction() {
        return getCmdByteArray(callRealTimeDataModuleAction((byte) 0x0B));
    }

    /**
     * 召唤网络参数
     */
    public static byte[] callNetworkParam() {
        // These ids must match the lookups in getNetworkParam, which throws when an id it reads is
        // missing from the reply map. With eight ids, neatenIDsCall writes a length of 6 + 16 + 2
        // = 24 and returns a 34-byte frame.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 3);//源端口
        ids.add((short) 13);//静态IP地址
        ids.add((short) 14);//子网掩码
        ids.add((short) 15);//网关地址
        ids.add((short) 16);//IP获取方式
        ids.add((short) 19);//数据上传间隔
        ids.add((short) 20);//服务器URL
        ids.add((short) 21);//服务器端口


        //组合数据
        return neatenIDsCall(ids);
    }

    /**
     * 解析网络参数
     *
     * @return NetWorkConfigBean
     */
    public static NetWorkConfigBean getNetworkParam(Map<Short, byte[]> data) {
        // Expects the map that getDataMap builds from the reply to callNetworkParam. If any of ids
        // 3, 13-16, 19, 20 or 21 is absent, the method ends in a NullPointerException, thrown
        // either by Objects.requireNonNull or by the String constructor.
        NetWorkConfigBean workConfigBean = new NetWorkConfigBean();
        try {
            // The URL is decoded as GBK. If that charset is missing, the catch below rethrows the
            // failure wrapped in a RuntimeException, so the bean is never returned half-filled.
            workConfigBean.setUrl(new String(data.get((short) 20), "GBK"));//URL

            // Each byte of id 13 is masked to 0..255 and followed by a dot. For example, {192,
            // 168, 1, 10} builds "192.168.1.10." and the check below then cuts the trailing dot.
            StringBuilder subnetMask = new StringBuilder();//静态IP地址
            for (int i = 0; i < Objects.requireNonNull(data.get((short) 13)).length; i++) {
                subnetMask.append(Objects.requireNonNull(data.get((short) 13))[i] & 255 & 0xff).append(".");
            }
            String s1 = subnetMask.toString();
            // The dot is stripped only when at least one byte was appended, so a zero-length value
            // stays the empty string.
            if (s1.endsWith(".")) {
                s1 = subnetMask.substring(0, subnetMask.length() - 1);
            }
            workConfigBean.setStaticIP(s1);

            StringBuilder subnetMask1 = new StringBuilder();//子网掩码
            for (int i = 0; i < Objects.requireNonNull(data.get((short) 14)).length; i++) {
                subnetMask1.append(Objects.requireNonNull(data.get((short) 14))[i] & 255 & 0xff).append(".");
            }
            String s2 = subnetMask1.toString();
            if (s2.endsWith(".")) {
                s2 = subnetMask1.substring(0, subnetMask1.length() - 1);
            }
            workConfigBean.setSubnetMask(s2);

            StringBuilder subnetMask2 = new StringBuilder();//网关地址
            for (int i = 0; i < Objects.requireNonNull(data.get((short) 15)).length; i++) {
                subnetMask2.append(Objects.requireNonNull(data.get((short) 15))[i] & 255 & 0xff).append(".");
            }
            String s3 = subnetMask2.toString();
            if (s3.endsWith(".")) {
                s3 = subnetMask2.substring(0, subnetMask2.length() - 1);
            }
            workConfigBean.setGatewayAddress(s3);

        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }


        // Only the first byte of id 16 is read, without masking; an empty value throws
        // ArrayIndexOutOfBoundsException.
        workConfigBean.setIpFrom(Objects.requireNonNull(data.get((short) 16))[0]);//IP获取方式
        // The server port, source port and upload interval are each read from offset 0 of their
        // value by CodeUtils.getShortBigU.
        workConfigBean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(data.get((short) 21)), 0));//服务器端口
        workConfigBean.setSourcePort(CodeUtils.getShortBigU(Objects.requireNonNull(data.get((short) 3)), 0));//源端口
        workConfigBean.setDataUploadInterval(CodeUtils.getShortBigU(Objects.requireNonNull(data.get((short) 19)), 0));//数据上传间隔
        return workConfigBean;
    }

    /**
     * 召唤设备参数
     */
    public static byte[] callDeviceParam() {
        // Requests 19 ids, so the frame has a length of 6 + 38 + 2 = 46 and totals 56 bytes. The
        // list must stay in step with the lookups in getDeviceParam, which fails on several of
        // these ids if they are missing.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 5606);//设备密码
        ids.add((short) 42);//本机Modbus地址
        ids.add((short) 3468);//波特率
        ids.add((short) 3446);//版本号
        ids.add((short) 4831);//主机地址
        ids.add((short) 4835);//ICCID
        ids.add((short) 5006);//当前时间
        ids.add((short) 5610);//发射频率集中器采集模块1
        ids.add((short) 5611);//接收频率集中器采集模块1
        ids.add((short) 5614);//发射频率控制模块1
        ids.add((short) 5615);//接收频率控制模块1
        ids.add((short) 9335);//发射频率集中器采集模块2
        ids.add((short) 9336);//接收频率集中器采集模块2
        ids.add((short) 9347);//发射频率控制模块2
        ids.add((short) 9348);//接收频率控制模块2
        ids.add((short) 5618);//采集时间间隔
        ids.add((short) 5619);//采集离线判定次数
        ids.add((short) 5876);//处理阀门状态间隔
        ids.add((short) 5877);//阀门离线判定阈值
        //组合数据
        return neatenIDsCall(ids);
    }

    /**
     * 解析设备参数
     *
     * @return DeviceConfigSetBean
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Reads the getDataMap result of a callDeviceParam reply. Unlike getNetworkParam, several
        // lookups here skip requireNonNull and pass a possibly null array straight to CodeUtils. A
        // missing GBK charset only prints a stack trace and leaves the ICCID unset.
        DeviceConfigSetBean configSetBean = new DeviceConfigSetBean();
        configSetBean.setHostAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));
        try {
            configSetBean.setIccid(new String(dataMap.get((short) 4835), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The ternary lifts a negative signed byte into 0..255, so -16 (0xF0) becomes 240.
        configSetBean.setModbusAddress((short) (Objects.requireNonNull(dataMap.get((short) 42))[0] < 0 ? dataMap.get((short) 42)[0] + 256 : dataMap.get((short) 42)[0]));//本机Modbus地址
        configSetBean.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 3468)), 0));//波特率
        configSetBean.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));//设备密码
        // The first two bytes of id 3446 are each written in hexadecimal and joined with a dot.
        // For example, {0x01, 0x23} gives "1.23", which the next line stores as "V1.23".
        String version = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0]) + "." + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1]);//版本号
        configSetBean.setVersion("V" + version);//版本号
        // Id 5006 is read by getIntBigU at offset 0. DateUtil.getTimeZoneRawOffset() divided by
        // 1000 is subtracted, and the difference is multiplied by 1000 as a long. For example, a
        // device value of 100000 with a raw offset of 28800000 gives (100000 - 28800) * 1000 =
        // 71200000.
        configSetBean.setDeviceTime((CodeUtils.getIntBigU(dataMap.get((short) 5006), 0) - DateUtil.getTimeZoneRawOffset() / 1000L) * 1000L);//当前时间

        // Each frequency is read by getIntBigU at offset 0. The module-2 pairs come from ids 9335,
        // 9336, 9347 and 9348 rather than from the 56xx range.
        configSetBean.setEmissionFrequencyCollect1(CodeUtils.getIntBigU(dataMap.get((short) 5610), 0));//发射频率集中器采集模块1
        configSetBean.setReceivedFrequencyCollect1(CodeUtils.getIntBigU(dataMap.get((short) 5611), 0));//接收频率集中器采集模块1

        configSetBean.setEmissionFrequencyCollect2(CodeUtils.getIntBigU(dataMap.get((short) 9335), 0));//发射频率集中器采集模块2
        configSetBean.setReceivedFrequencyCollect2(CodeUtils.getIntBigU(dataMap.get((short) 9336), 0));//接收频率集中器采集模块2

        configSetBean.setEmissionFrequencyControl1(CodeUtils.getIntBigU(dataMap.get((short) 5614), 0));//发射频率控制模块1
        configSetBean.setReceivedFrequencyControl1(CodeUtils.getIntBigU(dataMap.get((short) 5615), 0));//接收频率控制模块1

        configSetBean.setEmissionFrequencyControl2(CodeUtils.getIntBigU(dataMap.get((short) 9347), 0));//发射频率控制模块2
        configSetBean.setReceivedFrequencyControl2(CodeUtils.getIntBigU(dataMap.get((short) 9348), 0));//接收频率控制模块2

        // The last four settings are read by getShortBigU at offset 0. Their ids are the pairs
        // 5618-5619 and 5876-5877 that callDeviceParam requests last.
        configSetBean.setCollectionTimeInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 5618)), 0));//采集时间间隔
        configSetBean.setCollectionOfflineJudgment(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 5619)), 0));//采集离线阈值

        configSetBean.setValveStatusAcquisitionInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 5876)), 0));//处理阀门状态间隔

        configSetBean.setValveOfflineJudgmentInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 5877)), 0));//阀门离线判定阈值
        return configSetBean;
    }

    /**
     * 召唤采集模块参数
     */
    public static byte[] callCollectModuleParams1() {
        // Requests the 96 consecutive ids 5620 through 5715. neatenIDsCall then writes a count of
        // 96 and a length of 6 + 192 + 2 = 200, returning a 210-byte frame.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 5620);
        ids.add((short) 5621);
        ids.add((short) 5622);
        ids.add((short) 5623);
        ids.add((short) 5624);
        ids.add((short) 5625);
        ids.add((short) 5626);
        ids.add((short) 5627);
        ids.add((short) 5628);
        ids.add((short) 5629);
        ids.add((short) 5630);
        ids.add((short) 5631);
        ids.add((short) 5632);
        ids.add((short) 5633);
        ids.add((short) 5634);
        ids.add((short) 5635);
        ids.add((short) 5636);
        ids.add((short) 5637);
        ids.add((short) 5638);
        ids.add((short) 5639);
        ids.add((short) 5640);
        ids.add((short) 5641);
        ids.add((short) 5642);
        ids.add((short) 5643);
        ids.add((short) 5644);
        ids.add((short) 5645);
        ids.add((short) 5646);
        ids.add((short) 5647);
        ids.add((short) 5648);
        ids.add((short) 5649);
        ids.add((short) 5650);
        ids.add((short) 5651);
        ids.add((short) 5652);
        ids.add((short) 5653);
        ids.add((short) 5654);
        ids.add((short) 5655);
        ids.add((short) 5656);
        ids.add((short) 5657);
        ids.add((short) 5658);
        ids.add((short) 5659);
        ids.add((short) 5660);
        ids.add((short) 5661);
        ids.add((short) 5662);
        ids.add((short) 5663);
        ids.add((short) 5664);
        ids.add((short) 5665);
        ids.add((short) 5666);
        ids.add((short) 5667);
        ids.add((short) 5668);
        ids.add((short) 5669);
        ids.add((short) 5670);
        ids.add((short) 5671);
        ids.add((short) 5672);
        ids.add((short) 5673);
        ids.add((short) 5674);
        ids.add((short) 5675);
        ids.add((short) 5676);
        ids.add((short) 5677);
        ids.add((short) 5678);
        ids.add((short) 5679);
        ids.add((short) 5680);
        ids.add((short) 5681);
        ids.add((short) 5682);
        ids.add((short) 5683);
        ids.add((short) 5684);
        ids.add((short) 5685);
        ids.add((short) 5686);
        ids.add((short) 5687);
        ids.add((short) 5688);
        ids.add((short) 5689);
        ids.add((short) 5690);
        ids.add((short) 5691);
        ids.add((short) 5692);
        ids.add((short) 5693);
        ids.add((short) 5694);
        ids.add((short) 5695);
        ids.add((short) 5696);
        ids.add((short) 5697);
        ids.add((short) 5698);
        ids.add((short) 5699);
        ids.add((short) 5700);
        ids.add((short) 5701);
        ids.add((short) 5702);
        ids.add((short) 5703);
        ids.add((short) 5704);
        ids.add((short) 5705);
        ids.add((short) 5706);
        ids.add((short) 5707);
        ids.add((short) 5708);
        ids.add((short) 5709);
        ids.add((short) 5710);
        ids.add((short) 5711);
        ids.add((short) 5712);
        ids.add((short) 5713);
        ids.add((short) 5714);
        ids.add((short) 5715);
        return neatenIDsCall(ids);
    }

    /**
     * 召唤采集模块参数2
     */
    public static byte[] callCollectModuleParams2() {
        // Requests the 96 ids 5716-5811, picking up exactly where callCollectModuleParams1 stops;
        // the frame is again 210 bytes.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 5716);
        ids.add((short) 5717);
        ids.add((short) 5718);
        ids.add((short) 5719);
        ids.add((short) 5720);
        ids.add((short) 5721);
        ids.add((short) 5722);
        ids.add((short) 5723);
        ids.add((short) 5724);
        ids.add((short) 5725);
        ids.add((short) 5726);
        ids.add((short) 5727);
        ids.add((short) 5728);
        ids.add((short) 5729);
        ids.add((short) 5730);
        ids.add((short) 5731);
        ids.add((short) 5732);
        ids.add((short) 5733);
        ids.add((short) 5734);
        ids.add((short) 5735);
        ids.add((short) 5736);
        ids.add((short) 5737);
        ids.add((short) 5738);
        ids.add((short) 5739);
        ids.add((short) 5740);
        ids.add((short) 5741);
        ids.add((short) 5742);
        ids.add((short) 5743);
        ids.add((short) 5744);
        ids.add((short) 5745);
        ids.add((short) 5746);
        ids.add((short) 5747);
        ids.add((short) 5748);
        ids.add((short) 5749);
        ids.add((short) 5750);
        ids.add((short) 5751);
        ids.add((short) 5752);
        ids.add((short) 5753);
        ids.add((short) 5754);
        ids.add((short) 5755);
        ids.add((short) 5756);
        ids.add((short) 5757);
        ids.add((short) 5758);
        ids.add((short) 5759);
        ids.add((short) 5760);
        ids.add((short) 5761);
        ids.add((short) 5762);
        ids.add((short) 5763);
        ids.add((short) 5764);
        ids.add((short) 5765);
        ids.add((short) 5766);
        ids.add((short) 5767);
        ids.add((short) 5768);
        ids.add((short) 5769);
        ids.add((short) 5770);
        ids.add((short) 5771);
        ids.add((short) 5772);
        ids.add((short) 5773);
        ids.add((short) 5774);
        ids.add((short) 5775);
        ids.add((short) 5776);
        ids.add((short) 5777);
        ids.add((short) 5778);
        ids.add((short) 5779);
        ids.add((short) 5780);
        ids.add((short) 5781);
        ids.add((short) 5782);
        ids.add((short) 5783);
        ids.add((short) 5784);
        ids.add((short) 5785);
        ids.add((short) 5786);
        ids.add((short) 5787);
        ids.add((short) 5788);
        ids.add((short) 5789);
        ids.add((short) 5790);
        ids.add((short) 5791);
        ids.add((short) 5792);
        ids.add((short) 5793);
        ids.add((short) 5794);
        ids.add((short) 5795);
        ids.add((short) 5796);
        ids.add((short) 5797);
        ids.add((short) 5798);
        ids.add((short) 5799);
        ids.add((short) 5800);
        ids.add((short) 5801);
        ids.add((short) 5802);
        ids.add((short) 5803);
        ids.add((short) 5804);
        ids.add((short) 5805);
        ids.add((short) 5806);
        ids.add((short) 5807);
        ids.add((short) 5808);
        ids.add((short) 5809);
        ids.add((short) 5810);
        ids.add((short) 5811);
        return neatenIDsCall(ids);
    }

    /**
     * 召唤采集模块参数3
     */
    public static byte[] callCollectModuleParams3() {
        // Requests the 96 ids 8695-8790; callCollectModuleParams4 continues from 8791.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 8695);
        ids.add((short) 8696);
        ids.add((short) 8697);
        ids.add((short) 8698);
        ids.add((short) 8699);
        ids.add((short) 8700);
        ids.add((short) 8701);
        ids.add((short) 8702);
        ids.add((short) 8703);
        ids.add((short) 8704);
        ids.add((short) 8705);
        ids.add((short) 8706);
        ids.add((short) 8707);
        ids.add((short) 8708);
        ids.add((short) 8709);
        ids.add((short) 8710);
        ids.add((short) 8711);
        ids.add((short) 8712);
        ids.add((short) 8713);
        ids.add((short) 8714);
        ids.add((short) 8715);
        ids.add((short) 8716);
        ids.add((short) 8717);
        ids.add((short) 8718);
        ids.add((short) 8719);
        ids.add((short) 8720);
        ids.add((short) 8721);
        ids.add((short) 8722);
        ids.add((short) 8723);
        ids.add((short) 8724);
        ids.add((short) 8725);
        ids.add((short) 8726);
        ids.add((short) 8727);
        ids.add((short) 8728);
        ids.add((short) 8729);
        ids.add((short) 8730);
        ids.add((short) 8731);
        ids.add((short) 8732);
        ids.add((short) 8733);
        ids.add((short) 8734);
        ids.add((short) 8735);
        ids.add((short) 8736);
        ids.add((short) 8737);
        ids.add((short) 8738);
        ids.add((short) 8739);
        ids.add((short) 8740);
        ids.add((short) 8741);
        ids.add((short) 8742);
        ids.add((short) 8743);
        ids.add((short) 8744);
        ids.add((short) 8745);
        ids.add((short) 8746);
        ids.add((short) 8747);
        ids.add((short) 8748);
        ids.add((short) 8749);
        ids.add((short) 8750);
        ids.add((short) 8751);
        ids.add((short) 8752);
        ids.add((short) 8753);
        ids.add((short) 8754);
        ids.add((short) 8755);
        ids.add((short) 8756);
        ids.add((short) 8757);
        ids.add((short) 8758);
        ids.add((short) 8759);
        ids.add((short) 8760);
        ids.add((short) 8761);
        ids.add((short) 8762);
        ids.add((short) 8763);
        ids.add((short) 8764);
        ids.add((short) 8765);
        ids.add((short) 8766);
        ids.add((short) 8767);
        ids.add((short) 8768);
        ids.add((short) 8769);
        ids.add((short) 8770);
        ids.add((short) 8771);
        ids.add((short) 8772);
        ids.add((short) 8773);
        ids.add((short) 8774);
        ids.add((short) 8775);
        ids.add((short) 8776);
        ids.add((short) 8777);
        ids.add((short) 8778);
        ids.add((short) 8779);
        ids.add((short) 8780);
        ids.add((short) 8781);
        ids.add((short) 8782);
        ids.add((short) 8783);
        ids.add((short) 8784);
        ids.add((short) 8785);
        ids.add((short) 8786);
        ids.add((short) 8787);
        ids.add((short) 8788);
        ids.add((short) 8789);
        ids.add((short) 8790);
        return neatenIDsCall(ids);
    }

    /**
     * 召唤采集模块参数4
     */
    public static byte[] callCollectModuleParams4() {
        // Requests the 96 ids 8791-8886, the run that follows callCollectModuleParams3, in another
        // 210-byte frame.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 8791);
        ids.add((short) 8792);
        ids.add((short) 8793);
        ids.add((short) 8794);
        ids.add((short) 8795);
        ids.add((short) 8796);
        ids.add((short) 8797);
        ids.add((short) 8798);
        ids.add((short) 8799);
        ids.add((short) 8800);
        ids.add((short) 8801);
        ids.add((short) 8802);
        ids.add((short) 8803);
        ids.add((short) 8804);
        ids.add((short) 8805);
        ids.add((short) 8806);
        ids.add((short) 8807);
        ids.add((short) 8808);
        ids.add((short) 8809);
        ids.add((short) 8810);
        ids.add((short) 8811);
        ids.add((short) 8812);
        ids.add((short) 8813);
        ids.add((short) 8814);
        ids.add((short) 8815);
        ids.add((short) 8816);
        ids.add((short) 8817);
        ids.add((short) 8818);
        ids.add((short) 8819);
        ids.add((short) 8820);
        ids.add((short) 8821);
        ids.add((short) 8822);
        ids.add((short) 8823);
        ids.add((short) 8824);
        ids.add((short) 8825);
        ids.add((short) 8826);
        ids.add((short) 8827);
        ids.add((short) 8828);
        ids.add((short) 8829);
        ids.add((short) 8830);
        ids.add((short) 8831);
        ids.add((short) 8832);
        ids.add((short) 8833);
        ids.add((short) 8834);
        ids.add((short) 8835);
        ids.add((short) 8836);
        ids.add((short) 8837);
        ids.add((short) 8838);
        ids.add((short) 8839);
        ids.add((short) 8840);
        ids.add((short) 8841);
        ids.add((short) 8842);
        ids.add((short) 8843);
        ids.add((short) 8844);
        ids.add((short) 8845);
        ids.add((short) 8846);
        ids.add((short) 8847);
        ids.add((short) 8848);
        ids.add((short) 8849);
        ids.add((short) 8850);
        ids.add((short) 8851);
        ids.add((short) 8852);
        ids.add((short) 8853);
        ids.add((short) 8854);
        ids.add((short) 8855);
        ids.add((short) 8856);
        ids.add((short) 8857);
        ids.add((short) 8858);
        ids.add((short) 8859);
        ids.add((short) 8860);
        ids.add((short) 8861);
        ids.add((short) 8862);
        ids.add((short) 8863);
        ids.add((short) 8864);
        ids.add((short) 8865);
        ids.add((short) 8866);
        ids.add((short) 8867);
        ids.add((short) 8868);
        ids.add((short) 8869);
        ids.add((short) 8870);
        ids.add((short) 8871);
        ids.add((short) 8872);
        ids.add((short) 8873);
        ids.add((short) 8874);
        ids.add((short) 8875);
        ids.add((short) 8876);
        ids.add((short) 8877);
        ids.add((short) 8878);
        ids.add((short) 8879);
        ids.add((short) 8880);
        ids.add((short) 8881);
        ids.add((short) 8882);
        ids.add((short) 8883);
        ids.add((short) 8884);
        ids.add((short) 8885);
        ids.add((short) 8886);
        return neatenIDsCall(ids);
    }

    /**
     * 召唤控制模块参数1
     */
    public static byte[] callControlModuleParams1() {
        // Requests the 64 ids 5812-5875. The run directly follows the 5811 of
        // callCollectModuleParams2 and stops before 5876, which callDeviceParam requests. The
        // length is 6 + 128 + 2 = 136, for a 146-byte frame.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 5812);
        ids.add((short) 5813);
        ids.add((short) 5814);
        ids.add((short) 5815);
        ids.add((short) 5816);
        ids.add((short) 5817);
        ids.add((short) 5818);
        ids.add((short) 5819);
        ids.add((short) 5820);
        ids.add((short) 5821);
        ids.add((short) 5822);
        ids.add((short) 5823);
        ids.add((short) 5824);
        ids.add((short) 5825);
        ids.add((short) 5826);
        ids.add((short) 5827);
        ids.add((short) 5828);
        ids.add((short) 5829);
        ids.add((short) 5830);
        ids.add((short) 5831);
        ids.add((short) 5832);
        ids.add((short) 5833);
        ids.add((short) 5834);
        ids.add((short) 5835);
        ids.add((short) 5836);
        ids.add((short) 5837);
        ids.add((short) 5838);
        ids.add((short) 5839);
        ids.add((short) 5840);
        ids.add((short) 5841);
        ids.add((short) 5842);
        ids.add((short) 5843);
        ids.add((short) 5844);
        ids.add((short) 5845);
        ids.add((short) 5846);
        ids.add((short) 5847);
        ids.add((short) 5848);
        ids.add((short) 5849);
        ids.add((short) 5850);
        ids.add((short) 5851);
        ids.add((short) 5852);
        ids.add((short) 5853);
        ids.add((short) 5854);
        ids.add((short) 5855);
        ids.add((short) 5856);
        ids.add((short) 5857);
        ids.add((short) 5858);
        ids.add((short) 5859);
        ids.add((short) 5860);
        ids.add((short) 5861);
        ids.add((short) 5862);
        ids.add((short) 5863);
        ids.add((short) 5864);
        ids.add((short) 5865);
        ids.add((short) 5866);
        ids.add((short) 5867);
        ids.add((short) 5868);
        ids.add((short) 5869);
        ids.add((short) 5870);
        ids.add((short) 5871);
        ids.add((short) 5872);
        ids.add((short) 5873);
        ids.add((short) 5874);
        ids.add((short) 5875);
        return neatenIDsCall(ids);
    }

    /**
     * 召唤控制模块参数2
     */
    public static byte[] callControlModuleParams2() {
        // Requests the 64 ids 9271-9334, ending just before 9335, which callDeviceParam requests;
        // the frame is 146 bytes.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 9271);
        ids.add((short) 9272);
        ids.add((short) 9273);
        ids.add((short) 9274);
        ids.add((short) 9275);
        ids.add((short) 9276);
        ids.add((short) 9277);
        ids.add((short) 9278);
        ids.add((short) 9279);
        ids.add((short) 9280);
        ids.add((short) 9281);
        ids.add((short) 9282);
        ids.add((short) 9283);
        ids.add((short) 9284);
        ids.add((short) 9285);
        ids.add((short) 9286);
        ids.add((short) 9287);
        ids.add((short) 9288);
        ids.add((short) 9289);
        ids.add((short) 9290);
        ids.add((short) 9291);
        ids.add((short) 9292);
        ids.add((short) 9293);
        ids.add((short) 9294);
        ids.add((short) 9295);
        ids.add((short) 9296);
        ids.add((short) 9297);
        ids.add((short) 9298);
        ids.add((short) 9299);
        ids.add((short) 9300);
        ids.add((short) 9301);
        ids.add((short) 9302);
        ids.add((short) 9303);
        ids.add((short) 9304);
        ids.add((short) 9305);
        ids.add((short) 9306);
        ids.add((short) 9307);
        ids.add((short) 9308);
        ids.add((short) 9309);
        ids.add((short) 9310);
        ids.add((short) 9311);
        ids.add((short) 9312);
        ids.add((short) 9313);
        ids.add((short) 9314);
        ids.add((short) 9315);
        ids.add((short) 9316);
        ids.add((short) 9317);
        ids.add((short) 9318);
        ids.add((short) 9319);
        ids.add((short) 9320);
        ids.add((short) 9321);
        ids.add((short) 9322);
        ids.add((short) 9323);
        ids.add((short) 9324);
        ids.add((short) 9325);
        ids.add((short) 9326);
        ids.add((short) 9327);
        ids.add((short) 9328);
        ids.add((short) 9329);
        ids.add((short) 9330);
        ids.add((short) 9331);
        ids.add((short) 9332);
        ids.add((short) 9333);
        ids.add((short) 9334);
        return neatenIDsCall(ids);
    }

    /**
     * 召唤的地址正确格式化
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        // Builds a command 0x05 read frame in this order: 0xAA 0x01 0x00, the length, four zero
        // bytes, 0x30, 0x05, a two-byte id count, two bytes per id from CodeUtils.getBytesBig,
        // then five trailer zeros that getCmdByteArray fills in.
        List<Byte> bytes = new ArrayList<>();
        short count = (short) ids.size();
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0x01);
        bytes.add((byte) 0x00);
        // The length counts from offset 5 to the last id: the four zero bytes plus 0x30 and 0x05
        // make 6, the count adds 2, and each id adds 2. The sum is cast to short, so from 16380
        // ids on it wraps past 32767.
        byte[] length = CodeUtils.getBytesBig((short) (6 + 2 * count + 2));//内容长度
        bytes.add(length[0]);
        bytes.add(length[1]);
        bytes.add((byte) 0);
        bytes.add((byte) 0);
        bytes.add((byte) 0);
        bytes.add((byte) 0);
        bytes.add((byte) 0x30);//目的地址+命令类型
        bytes.add((byte) 0x05);
        byte[] cBytes = CodeUtils.getBytesBig(count);
        bytes.add(cBytes[0]);
        bytes.add(cBytes[1]);

        // Ids keep their list order, and any duplicates are written as given.
        for (Short id : ids) {
            byte[] _id = CodeUtils.getBytesBig(id.shortValue());
            bytes.add(_id[0]);
            bytes.add(_id[1]);
        }
        //dwSum、Crc16及帧尾占位
        bytes.add((byte) 0);
        bytes.add((byte) 0);
        bytes.add((byte) 0);
        bytes.add((byte) 0);
        bytes.add((byte) 0);

        //添加校验dwSum以及Crc16
        byte[] _bytes = new byte[bytes.size()];
        // The boxed list is copied into a plain array because getCmdByteArray writes the trailer
        // into the array in place.
        for (int i = 0; i < bytes.size(); i++) {
            _bytes[i] = bytes.get(i);
        }


        return getCmdByteArray(_bytes);
    }


    /**
     * 控制模块 设置参数 拉闸阀等
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // Builds a command 0x06 write frame in the same layout as neatenIDsCall. Here each entry
        // comes from getBytes and varies in size by type, so the length bytes start as zero
        // placeholders and are patched once the body is complete.
        List<Byte> bs = new ArrayList<>();
        bs.add((byte) 0xAA);//包头
        bs.add((byte) 0x01);//源地址
        bs.add((byte) 0);//源地址
        bs.add((byte) 0);//长度,等下修改
        bs.add((byte) 0);//长度,第二位
        bs.add((byte) 0);
        bs.add((byte) 0);
        bs.add((byte) 0);
        bs.add((byte) 0);
        bs.add((byte) 0x30);//目的地址+命令类型
        bs.add((byte) 0x06);//命令
        // The count is list.size(), so it includes null entries as well, even though getBytes
        // returns null for them and nothing is appended.
        byte[] count = CodeUtils.getBytesBig((short) list.size());
        bs.add(count[0]);//参数个数两个字节
        bs.add(count[1]);//参数个数两个字节

        for (int i = 0; i < list.size(); i++) {
            OneparanBean _bean = list.get(i);
            byte[] _bytes = getBytes(_bean);
            if (_bytes != null) {
                for (byte b : _bytes) {
                    bs.add(b);
                }
            }
        }

        // The length is taken before the trailer is appended: the list size minus the five bytes
        // at offsets 0-4. For example, one INT8U entry adds 4 bytes (2 id, 1 size, 1 value), so
        // the list holds 17 bytes and the length is 12. That is 6 fixed bytes, 2 count bytes and
        // the 4 entry bytes.
        byte[] content_length = CodeUtils.getBytesBig((short) (bs.size() - 5));
        // set overwrites the placeholders at offsets 3 and 4. The trailer is added only after this
        // step, so it stays outside the length and outside the dwsum sum.
        bs.set(3, content_length[0]);//长度高字节
        bs.set(4, content_length[1]);//长度低字节

        //dwSum、Crc16及帧尾占位
        bs.add((byte) 0);
        bs.add((byte) 0);
        bs.add((byte) 0);
        bs.add((byte) 0);
        bs.add((byte) 0);

        //添加校验dwSum以及Crc16
        byte[] _bytes = new byte[bs.size()];
        for (int i = 0; i < bs.size(); i++) {
            _bytes[i] = bs.get(i);
        }

        return getCmdByteArray(_bytes);
    }

    /**
     * 根据ID 和 类型获取参数byte数组
     */
    public static byte[] getBytes(OneparanBean bean) {
        // Encodes one parameter as two big-endian id bytes, one size byte, then the value. An empty
        // number is sent as 0; other text that fails to parse throws IllegalArgumentException. A
        // type that matches no branch emits only the two id bytes, with no size byte. Returns
        // null only for a null bean.
        if (bean != null) {
            List<Byte> result = new ArrayList<>();
            byte[] id = CodeUtils.getBytesBig(bean.id);//id
            result.add(id[0]);
            result.add(id[1]);
            String type = bean.dataType.trim();//去空格,数据收尾可能带有空格
            // INT8U and INT8S both parse a short and keep only its low eight bits, so 200 becomes
            // 0xC8 and -1 becomes 0xFF. A number out of byte range, such as 300, wraps silently to
            // 0x2C.
            if (type.equalsIgnoreCase("INT8U")) {
                short value = 0;
                try {
                    // A null value also fails to parse, but TextUtils.isEmpty treats null as
                    // empty, so it is sent as 0 rather than rejected.
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                result.add((byte) 1);//大小
                result.add((byte) value);//值(0-255)
            } else if (type.equalsIgnoreCase("INT8S")) {
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                result.add((byte) 1);//大小
                result.add((byte) value);///值
            } else if (type.equalsIgnoreCase("INT16S")) {
                // INT16S parses a short, so text outside -32768..32767 throws
                // IllegalArgumentException. The size byte is taken from the array that
                // CodeUtils.getBytesBig returns.
                short value = 0;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] _bytes = CodeUtils.getBytesBig(value);
                result.add((byte) _bytes.length);//大小
                for (byte _byte : _bytes) {
                    result.add(_byte);///值
                }
            } else if (type.equalsIgnoreCase("INT16U")) {
                // INT16U parses an int, so values above 32767 pass parsing and are encoded by
                // CodeUtils.getBytesBigShortU, the same helper that produces the dwsum bytes in
                // getCmdByteArray.
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] _bytes = CodeUtils.getBytesBigShortU(value);
                result.add((byte) _bytes.length);//大小
                for (byte _byte : _bytes) {
                    result.add(_byte);///值
                }
            } else if (type.equalsIgnoreCase("INT16VERSION")) {//版本号
                // INT16VERSION sends size 0 with no value bytes, so the entry's value is ignored.
                result.add((byte) 0);//大小
            } else if (type.equalsIgnoreCase("INT32S")) {
                int value = 0;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] _bytes = CodeUtils.getBytesBig(value);
                result.add((byte) _bytes.length);//大小
                for (byte _byte : _bytes) {
                    result.add(_byte);///值
                }
            } else if (type.equalsIgnoreCase("INT32U")) {//4个字节
                // INT32U parses a long, so values above Integer.MAX_VALUE can reach
                // getBytesIntBigU.
                long value = 0;
                try {
                    value = Long.parseLong(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] _bytes = CodeUtils.getBytesIntBigU(value);
                result.add((byte) _bytes.length);//大小
                for (byte _byte : _bytes) {
                    result.add(_byte);///值
                }
            } else if (type.equalsIgnoreCase("FLOAT")) {//32位,四个字节
                // Any text that Float.parseFloat accepts, such as "1.5" or "1e3", is encoded by
                // the float overload of CodeUtils.getBytesBig.
                float value = 0;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                }
                byte[] _bytes = CodeUtils.getBytesBig(value);
                result.add((byte) _bytes.length);//大小
                for (byte _byte : _bytes) {
                    result.add(_byte);///值
                }
            } else if (type.equalsIgnoreCase("CHAR")) {
                // Only the first character is sent. An empty value throws
                // StringIndexOutOfBoundsException and a null value throws NullPointerException;
                // neither is caught here.
                byte _byte = CodeUtils.getByte(bean.value.charAt(0));
                result.add((byte) 1);//大小
                result.add(_byte);//值
            } else if (type.equalsIgnoreCase("STRING")) {
                try {
                    // The size is a single byte, so text of 256 GBK bytes or more wraps it. For
                    // example, 300 bytes would be announced as 44 while all 300 still follow.
                    byte[] _bytes = bean.value.getBytes("GBK");
                    result.add((byte) _bytes.length);//大小
                    for (byte _byte : _bytes) {
                        result.add(_byte);//值
                    }
                } catch (UnsupportedEncodingException e) {
                    // If the charset were unavailable, the entry would carry only its two id
                    // bytes.
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("PASSWORD")) {
                // US-ASCII matches how getDeviceParam decodes the password of id 5606; characters
                // outside ASCII are replaced by the charset's substitute byte.
                byte[] _bytes = bean.value.getBytes(StandardCharsets.US_ASCII);
                result.add((byte) _bytes.length);//大小
                for (byte _byte : _bytes) {
                    result.add(_byte);//值
                }
            } else if (type.equalsIgnoreCase("HEXSTRING")) {
                // HEXSTRING and BCD both go through CodeUtils.getBytes, so they are encoded
                // identically here.
                byte[] _bytes = CodeUtils.getBytes(bean.value);
                result.add((byte) _bytes.length);//大小
                for (byte _byte : _bytes) {
                    result.add(_byte);//值
                }
            } else if (type.equalsIgnoreCase("BCD")) {
                byte[] _bytes = CodeUtils.getBytes(bean.value);
                result.add((byte) _bytes.length);//大小
                for (byte _byte : _bytes) {
                    result.add(_byte);//值
                }
            } else if (type.equalsIgnoreCase("IP")) {
                String trim = bean.value.trim();
                if (TextUtils.isEmpty(trim)) {
                    trim = "";
                }
                String[] split = trim.isEmpty() ? new String[0] : trim.split("\\.");
                result.add((byte) split.length);//大小
                for (String _byte : split) {
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(_byte);
                    } catch (Exception e) {
                    }
                    result.add((byte) ipPart);//值
                }
            }
            byte[] bytes_result = new byte[result.size()];
            for (int i = 0; i < result.size(); i++) {
                bytes_result[i] = result.get(i);
            }
            return bytes_result;
        }
        return null;
    }

    /**
     * Command 4 sets the device clock. The 20-byte frame has length 10, covering offsets 5 to 14,
     * which leaves offsets 11 onward for the seconds value from getBytesIntBigU. Offsets 15-19 are
     * left for the trailer.
     */
    public static byte[] timingDevice() {
        byte[] bytes = new byte[20];
        bytes[0] = (byte) 0xAA;
        bytes[1] = 0x01;
        bytes[4] = 10;
        bytes[9] = 0x30;
        bytes[10] = 4;
        // DateUtil.currentTimeZoneMillisLong() is divided by 1000 before encoding, so the device
        // receives whole units and any remainder is dropped.
        long currentTimeZoneMillisLong = DateUtil.currentTimeZoneMillisLong() / 1000L;
        byte[] intBigU = CodeUtils.getBytesIntBigU(currentTimeZoneMillisLong);
        System.arraycopy(intBigU, 0, bytes, 11, intBigU.length);
        return getCmdByteArray(bytes);
    }

    /**
     * 解析实时数据
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        //记录要读取的数据的位置
        int currentIndex = 0;

        // The method never returns null. It returns an empty list for null input, for frames
        // shorter than 16 bytes, and for frames that do not start with 0x55 with 0x09 at offset
        // 12.
        List<RealTimeValue> values = new ArrayList<>();
        values.clear();
        if (data == null || data.length < 16) {
            return values;
        }
        // Replies start with 0x55 instead of the 0xAA used in requests. The 0x09 checked at offset
        // 12 matches the action byte that callRealTimeData sends.
        if (data[0] == 0x55 && data[12] == 0x09) {
            // The count is a single unsigned byte, so a frame holds at most 255 values, and the
            // first entry starts at offset 16.
            int value_count = data[15] & 0xFF;//需要读的数据的个数
            currentIndex = 16;
            for (int i = 0; i < value_count; i++) {
                // Parsing stops at the first entry whose three-byte header or value would run past
                // the array, returning the values decoded so far instead of throwing.
                if (currentIndex + 3 > data.length) {
                    break;
                }
                byte[] id = new byte[2];//id
                id[0] = (byte) (data[currentIndex] & 0xFF);
                id[1] = (byte) (data[currentIndex + 1] & 0xFF);

                int length = (short) (data[currentIndex + 2] & 0xFF);//长度
                if (currentIndex + 3 + length > data.length) {
                    break;
                }
                byte[] values_result = new byte[length];
                System.arraycopy(data, currentIndex + 3, values_result, 0, length);

                for (int j = 0; j < values_result.length; j++) {
                    values_result[j] = (byte) (values_result[j] & 0xFF);
                }

                // The index advances before the short-value check below, so a value of fewer than
                // two bytes is skipped without losing the position of the next entry.
                currentIndex += 3 + length;
                byte[] content_ = values_result;
                if (content_.length < 2) {
                    continue;
                }
                // Within each value, byte 1 is the data type and the payload starts at byte 2;
                // byte 0 is read only by type 10.
                short id_ = CodeUtils.getShortBig(id, 0);
                // The type is a signed byte widened to short, so codes above 127 turn negative,
                // match no case, and yield a RealTimeValue with null content.
                short dataType_ = (short) content_[1];
                if (id_ == 15000) {
                    Log.i("datatype", "--->" + dataType_);
                }
                // Each case reads at fixed offsets from 2 onward and assumes the value is long
                // enough for them. Only UnsupportedEncodingException is caught, so an index error
                // on a short value propagates out of the method.
                try {


                    String content = null;
                    switch (dataType_) {
                        // Types 0 and 1 differ only in sign: the byte 0xFF gives "-1" for type 0
                        // and "255" for type 1.
                        case 0://0
                            int contentINT8S = content_[2];
                            content = contentINT8S + "";
                            break;
                        case 1://1
                            if (content_[2] < 0) {
                                int contentINT8U = content_[2] + 256;
                                content = contentINT8U + "";
                            } else {
                                int contentINT8U = content_[2];
                                content = contentINT8U + "";
                            }
                            break;
                        case 2://2
                            int contentINT16S = CodeUtils.getShortBig(content_, 2);
                            content = contentINT16S + "";
                            break;
                        case 3://3
                            long contentINT16U = CodeUtils.getShortBigU(content_, 2);
                            content = contentINT16U + "";
                            break;
                        case 4://4
                            long contentINT32S = CodeUtils.getIntBig(content_, 2);
                            content = contentINT32S + "";
                            break;
                        case 5://5
                            long contentINT32U = CodeUtils.getIntBigU(content_, 2);
                            content = contentINT32U + "";
                            break;
                        case 6://6
                            float contentFloat = CodeUtils.getFloatBig(content_, 2);
                            content = contentFloat + "";
                            break;
                        case 7://7
                            double contentDouble = CodeUtils.getDoubleBig(content_, 2);
                            content = contentDouble + "";
                            break;
                        // Type 8 maps only the bytes 0, 1 and 2; any other byte leaves content
                        // null.
                        case 8://8 只取0、1、2
                            if (content_[2] == 0) {
                                content = "0";
                            } else if (content_[2] == 1) {
                                content = "1";
                            } else if (content_[2] == 2) {
                                content = "2";
                            }
                            break;
                        case 9://9 两个INT16S,以分号分隔
                            // Type 9 joins two INT16S values read at offsets 2 and 4, giving text
                            // such as "12;-3".
                            content = CodeUtils.getShortBig(content_, 2) + ";" + CodeUtils.getShortBig(content_, 4);
                            break;
                        case 10://10 GBK字符串,尾部长度由首字节决定
                            // Byte 0 decides how many trailing bytes are left out of the GBK text:
                            // 3 drops 13, 2 drops 9, 1 drops 4, and anything else drops none. For
                            // example, with length 20 and byte 0 equal to 2, the text is the 20 -
                            // 2 - 9 = 9 bytes starting at offset 2. Math.max stops the size from
                            // going negative when the value is shorter than the dropped part.
                            int c = 0;
                            if (content_[0] == 3) {
                                c = 13;
                            } else if (content_[0] == 2) {
                                c = 9;
                            } else if (content_[0] == 1) {
                                c = 4;
                            }
                            byte[] content_10 = new byte[Math.max(0, length - 2 - c)];
                            System.arraycopy(content_, 2, content_10, 0, content_10.length);
                            content = new String(content_10, "GBK");
                            break;
                        case 11://11 经纬度
                            // Byte 10 decides how the two coordinates at offsets 2 and 6 are read:
                            // 0 and 3 read floats, 1 and 2 read ints, and any other value leaves
                            // content null. The labels are the Chinese words for longitude and
                            // latitude.
                            switch (content_[10]) {
                                case 0:
                                    content = "经度：" + CodeUtils.getFloatBig(content_, 2) + "\n" + "纬度：" + CodeUtils.getFloatBig(content_, 6);
                                    break;
                                case 1:
                                    content = "经度：" + CodeUtils.getIntBig(content_, 2) + "\n" + "纬度：" + CodeUtils.getIntBig(content_, 6);
                                    break;
                                case 2:
                                    content = "经度：" + CodeUtils.getIntBig(content_, 2) + "\n" + "纬度：" + CodeUtils.getIntBig(content_, 6);
                                    break;
                                case 3:
                                    content = "经度：" + CodeUtils.getFloatBig(content_, 2) + "\n" + "纬度：" + CodeUtils.getFloatBig(content_, 6);
                                    break;
                            }
                            break;
                    }
                    // Entries of unknown or unmatched types are still added with null content, so
                    // callers of this list must accept a null content.
                    RealTimeValue value = new RealTimeValue(id_, dataType_, content);
                    values.add(value);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return values;
    }

    /**
     * Splits a reply into a map from id to raw value bytes and never returns null. The map is
     * empty for null input, input shorter than 7 bytes, a derived content size under 2, or a frame
     * shorter than its length field claims.
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> map = new HashMap<>();
        map.clear();
        if (data == null || data.length < 7) {
            return map;
        }
        // The length read by getShortBigU at offset 5 has 6 subtracted to give the content size
        // copied from offset 13. For example, a length field of 18 gives 12 content bytes, which
        // needs at least 25 bytes of data. Replies keep this length at offsets 5-6, unlike the 3-4
        // used in requests.
        int dataLength = CodeUtils.getShortBigU(data, 5) - 6;
        if (dataLength < 2 || data.length < 13 + dataLength) {
            return map;
        }
        byte[] contentByte = new byte[dataLength];
        System.arraycopy(data, 13, contentByte, 0, dataLength);

        //记录要读取的数据的位置
        int currentIndex = 0;

        // The count is read as a signed short, so a count of 0x8000 or more is negative and the
        // loop runs zero times.
        short value_count = CodeUtils.getShortBig(contentByte, 0);//需要读的数据的个数
        currentIndex = 2;
        for (int i = 0; i < value_count; i++) {
            // Like readRealTimeData, parsing stops at the first entry that would run past the
            // content and keeps the entries read so far.
            if (currentIndex + 3 > contentByte.length) {
                break;
            }
            byte[] id = new byte[2];//id
            id[0] = (byte) (contentByte[currentIndex] & 0xFF);
            id[1] = (byte) (contentByte[currentIndex + 1] & 0xFF);

            int length = (short) (contentByte[currentIndex + 2] & 0xFF);//长度
            if (currentIndex + 3 + length > contentByte.length) {
                break;
            }
            byte[] values_result = new byte[length];
            System.arraycopy(contentByte, currentIndex + 3, values_result, 0, length);

            for (int j = 0; j < values_result.length; j++) {
                values_result[j] = (byte) (values_result[j] & 0xFF);
            }
            currentIndex += 3 + length;
            short id_ = CodeUtils.getShortBig(id, 0);
            // HashMap.put replaces any earlier entry, so for a repeated id only its last value
            // survives for getNetworkParam and getDeviceParam to read.
            map.put(id_, values_result);
        }
        return map;
    }
}
