/*
 * Builds the binary request frames sent to a gateway device and parses the frames it sends back.
 * Every request shares one layout: 0xAA, 0x01, a three-byte big-endian length whose high byte
 * stays 0, four zero address bytes, control byte 0x30, a function byte, the body, and five
 * trailing bytes. getCmdByteArray fills those trailing bytes with a table-derived check value, a
 * CRC16 and the 0x16 terminator, so every builder ends by passing its frame through it. Replies go
 * through getDataMap, whose ID-keyed map feeds getDeviceParam, or through readRealTimeData, which
 * decodes typed records. The only shared state is the static EncryKey table that getdwsum reads.
 */
package com.dornera.loragateway;

import android.text.TextUtils;
import android.util.Log;

import com.dornera.loragateway.bean.DeviceConfigSetBean;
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

    // 校验和查表密钥（32项，占位值）
    static int[] EncryKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * 汇聚接口板实时数据
     */
   public static byte[] callRealTimeData() {
        // A 16-byte frame with function 0x09 and an empty body: the length field at offsets 3–4 is
        // 6, which covers the four address bytes, the control byte and the function byte. Offsets
        // 11–15 are left for getCmdByteArray to fill; -86 is 0xAA as a signed byte.
        byte[] bytes =   new byte[]{-86, 1, 0, 0, 0x06, 0, 0, 0, 0, 0x30, 0x09, 0, 0, 0, 0, 0};
        return getCmdByteArray(bytes);
    }


    /**
     *采集 数据标识实时数据
     */
   public static byte[] callRealTimeDataCollectAction() {
        // The module builder only returns an unsealed template, so it is sealed here; function
        // byte 0x0A is used here and 0x0B in the next method.
        return getCmdByteArray(callRealTimeDataModuleAction((byte) 0X0A));
    }

    /**
     * 执行模块数据标识实时数据
     */
    public static byte[] callRealTimeDataControlAction() {
        return getCmdByteArray(callRealTimeDataModuleAction((byte) 0X0B));
    }


    /**
     * 获取设备参数 数据标识集合
     */
    public static byte[] callDeviceParam() {
        // Each ID added here is one that getDeviceParam reads back from the reply map, so the two
        // lists must change together; an ID dropped here makes the requireNonNull calls there
        // throw NullPointerException.
        List<Short> ids = new ArrayList<>();
        ids.add((short) 0X15E6);//登录密码
        ids.add((short) 0X03);//源端口
        ids.add((short) 0X13);//上传间隔
        ids.add((short) 0X14);//url
        ids.add((short) 0X15);//端口
        ids.add((short) 0X0D);//静态ip
        ids.add((short) 0X0E);//子网掩码
        ids.add((short) 0X0F);//网关地址
        ids.add((short) 0X10);//IP来源
        ids.add((short) 0X2A);//modbus地址
        ids.add((short) 0X0D8C);//波特率
        ids.add((short) 0X2E);//是否支持更多地址
        ids.add((short) 0x0D76);//版本号
        ids.add((short) 0X12E3);//iccid
        ids.add((short) 0X138E);//时间
        ids.add((short) 0X12DF);//hostAddress
        ids.add((short) 0X15EA);//采集模块发射频率
        ids.add((short) 0X15EB);//采集模块接收频率
        ids.add((short) 0X15EE);//执行模块发射频率
        ids.add((short) 0X15EF);//执行模块接收频率
        ids.add((short) 0X15F2);//采集模块实时上报间隔
        ids.add((short) 0X15F3);//采集模块断网判断间隔
        ids.add((short) 0X16F4);//执行模块实时上报间隔
        ids.add((short) 0X16F5);//执行模块断网判断间隔
        // With 24 IDs the length field is 6 + 24 * 2 + 2 = 56 and the sealed frame is 11 + 2 + 48
        // + 5 = 66 bytes.
        return neatenIDsCall(ids);
    }

    /**
     * 获取设备参数
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Expects the map that getDataMap builds from the reply to callDeviceParam; each value is
        // the raw payload of one ID. Lookups wrapped in requireNonNull throw NullPointerException
        // when that ID is absent, and that exception is not caught here.
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        // The host address is kept as the hex text of its raw bytes rather than decoded as a
        // number.
        deviceConfigSetBean.setHostAddress(CodeUtils.getHexString(dataMap.get((short) 0X12DF)));
        try {
            // ICCID and URL are decoded as GBK text; the catch below covers only the encoding
            // lookup, and it sits inside the same try, so an encoding failure skips every field
            // set after this point.
            deviceConfigSetBean.setIccid(new String(dataMap.get((short) 0X12E3), "GBK"));
            deviceConfigSetBean.setUrl(new String(dataMap.get((short) 0X14), "GBK"));
            // The IP-source flag is the first byte of its payload, stored as a signed byte.
            deviceConfigSetBean.setIpFrom(Objects.requireNonNull(dataMap.get((short) 0X10))[0]);
            StringBuilder staticIPStrBuf = new StringBuilder();
            // Each byte is masked to 0–255 and followed by a dot, so bytes C0 A8 01 0A give
            // "192.168.1.10." before the trailing dot is removed.
            for (int index = 0; index < Objects.requireNonNull(dataMap.get((short) 0X0D)).length; index++) {
                staticIPStrBuf.append((short) (Objects.requireNonNull(dataMap.get((short) 0X0D))[index] & 0XFF)).append(".");
            }
            // Drops the final dot only when one was added, so an empty payload yields an empty
            // string instead of failing on substring.
            staticIPStrBuf = staticIPStrBuf.toString().endsWith(".") ? new StringBuilder(staticIPStrBuf.substring(0, staticIPStrBuf.length() - 1))
                    : staticIPStrBuf;
            deviceConfigSetBean.setStaticIP(staticIPStrBuf.toString());


            StringBuilder maskStrBuf = new StringBuilder();

            for (int index = 0; index < Objects.requireNonNull(dataMap.get((short) 0X0E)).length; index++) {
                maskStrBuf.append((short) (Objects.requireNonNull(dataMap.get((short) 0X0E))[index] & 0XFF)).append(".");
            }
            maskStrBuf = maskStrBuf.toString().endsWith(".") ? new StringBuilder(maskStrBuf.substring(0, maskStrBuf.length() - 1))
                    : maskStrBuf;

            deviceConfigSetBean.setSubnetMask(maskStrBuf.toString());


            StringBuilder gwAdressStrBuf = new StringBuilder();

            for (int index = 0; index < Objects.requireNonNull(dataMap.get((short) 0X0F)).length; index++) {
                gwAdressStrBuf.append((short) (Objects.requireNonNull(dataMap.get((short) 0X0F))[index] & 0XFF)).append(".");
            }
            gwAdressStrBuf = gwAdressStrBuf.toString().endsWith(".") ? new StringBuilder(gwAdressStrBuf.substring(0, gwAdressStrBuf.length() - 1))
                    : gwAdressStrBuf;

            deviceConfigSetBean.setGatewayAddress(gwAdressStrBuf.toString());


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Port, source port and upload interval are read as unsigned big-endian 16-bit values from
        // the start of their payloads.
        deviceConfigSetBean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0X15)), 0));
        deviceConfigSetBean.setSourcePort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0X03)), 0));

        deviceConfigSetBean.setDataUploadInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0X13)), 0));

        // The first byte is signed; the next line adds 256 to negative values, so 0xF0 (-16)
        // becomes 240 and the address always lands in 0–255.
        short modbusAddress = Objects.requireNonNull(dataMap.get((short) 0X2A))[0];
        deviceConfigSetBean.setModbusAddress((short) (modbusAddress >= 0 ? dataMap.get((short) 0X2A)[0] : dataMap.get((short) 0X2A)[0] + 256));

        // The baud rate is an unsigned big-endian 32-bit value.
        deviceConfigSetBean.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 0X0D8C)), 0));

        deviceConfigSetBean.setMoreAddressEnable(Objects.requireNonNull(dataMap.get((short) 0X2E))[0]);

        // The password is decoded as US-ASCII, the same charset getBytes uses to encode a PASSWORD
        // parameter.
        deviceConfigSetBean.setPassword(new String(dataMap.get((short) 0X15E6), StandardCharsets.US_ASCII));

        // The two version bytes are printed in hex and joined with a dot, so 0x01 and 0x12 give
        // "1.12" and then "V1.12" below.
        String hVersionBinary = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0D76))[0]) + '.' + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0X0D76))[1]);
        deviceConfigSetBean.setVersion("V" + hVersionBinary);

        // The device sends seconds; the raw zone offset is converted from milliseconds to seconds
        // and subtracted before scaling to milliseconds, so 3600 with an offset of 3600000 ms
        // gives 0.
        deviceConfigSetBean.setDeviceTime((CodeUtils.getIntBigU(dataMap.get((short) 0X138E), 0) - DateUtil.getTimeZoneRawOffset() / 1000L) * 1000L);

        // The four radio frequencies are unsigned 32-bit values; these lines have no
        // requireNonNull, so a missing ID here depends on how CodeUtils treats null.
        deviceConfigSetBean.setEmissionFrequencyCollect(CodeUtils.getIntBigU(dataMap.get((short) 0X15EA), 0));

        deviceConfigSetBean.setReceivedFrequencyCollect(CodeUtils.getIntBigU(dataMap.get((short) 0X15EB), 0));
        deviceConfigSetBean.setEmissionFrequencyControl(CodeUtils.getIntBigU(dataMap.get((short) 0X15EE), 0));
        deviceConfigSetBean.setReceivedFrequencyControl(CodeUtils.getIntBigU(dataMap.get((short) 0X15EF), 0));

        // The report and offline-judgment intervals for both modules are unsigned 16-bit values.
        deviceConfigSetBean.setTimingIntervalCollect(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0X15F2)), 0));
        deviceConfigSetBean.setOfflineJudgmentIntervalCollect(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0X15F3)), 0));

        deviceConfigSetBean.setTimingIntervalControl(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0X16F4)), 0));

        deviceConfigSetBean.setOfflineJudgmentIntervalControl(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0X16F5)), 0));

        return deviceConfigSetBean;
    }


    /**
     * Requests the 96 consecutive IDs 5620–5715. The next method continues at 5716 and
     * callControlModuleParams at 5812, so the three methods together cover 5620–5875 in
     * consecutive blocks.
     */
    public static byte[] callCollectModuleParams1() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 5620);  //传输间隔
        ids.add((short) 5621);  //主备切换
        ids.add((short) 5622);  // ADM_BATCH_INFORM_NUM
        ids.add((short) 5623);  // ADM_BATCH_INFORM_INTVAL
        ids.add((short) 5624);  // MAX_NUM_FOR_ACK_BY_ITSELF
        ids.add((short) 5625);  // ACK_MOD_DELAY_TIME_S
        ids.add((short) 5626);  // ACK_POLL_INTVAL_TIME_S
        ids.add((short) 5627);  // QUERY_TIMEOUT_TIME_MIN
        ids.add((short) 5628);  // REPORT_STATUS_CNT
        ids.add((short) 5629);  // REPORT_CYCLE_MIN
        ids.add((short) 5630);  // ADM_REPORT_STATUS_CNT
        ids.add((short) 5631);  // ADM_REPORT_STATUS_CYCLE_MIN
        ids.add((short) 5632);  // LIGHT_THRESHOLD_XLUX
        ids.add((short) 5633);  // LIGHT_INFORM_EVENT_MIN
        ids.add((short) 5634);  // LIGHT_SLEEP_EVENT_HOUR
        ids.add((short) 5635);  // I2C_VOLTAGE_LIMIT_XV
        ids.add((short) 5636);  // SUN_PV_LIMIT_XV
        ids.add((short) 5637);  // AC_VOLTAGE_LIMIT_XV
        ids.add((short) 5638);  // PROG_SW_POWER
        ids.add((short) 5639);  // COMM_SW_POWER
        ids.add((short) 5640);  // EXPAND_SW_POWER
        ids.add((short) 5641);  // SLEEP_SW_POWER
        ids.add((short) 5642);  // OPEN_TEST_POWER
        ids.add((short) 5643);  // RUN_TEST_POWER1
        ids.add((short) 5644);  // RUN_TEST_POWER2
        ids.add((short) 5645);  // RUN_TEST_POWER3
        ids.add((short) 5646);  // RUN_TEST_POWER4
        ids.add((short) 5647);  // Rated_ActivePower
        ids.add((short) 5648);  // Rated_ActivePower
        ids.add((short) 5649);  // Rated_ActivePower_C
        ids.add((short) 5650);  // PhaseVoltageLimitCount
        ids.add((short) 5651);  // VoltageMaxLimit
        ids.add((short) 5652);  // VoltageMinLimit
        ids.add((short) 5653);  // VoltageMaxLimiting
        ids.add((short) 5654);  // VoltageMinLimiting
        ids.add((short) 5655);  // VoltageMaxDeviation
        ids.add((short) 5656);  // VoltageMinDeviation
        ids.add((short) 5657);  // CurrentLimitCount
        ids.add((short) 5658);  // Current_MaxLimit
        ids.add((short) 5659);  // Current_DZA
        ids.add((short) 5660);  // Current_DZB
        ids.add((short) 5661);  // Current_DZC
        ids.add((short) 5662);  // Current_MaxRate
        ids.add((short) 5663);  // CurrentWarnLimitCount
        ids.add((short) 5664);  // Current_MinLimit_A
        ids.add((short) 5665);  // Current_MaxLimit_A
        ids.add((short) 5666);  // Current_MinLimit_B
        ids.add((short) 5667);  // Current_MaxLimit_B
        ids.add((short) 5668);  // Current_MinLimit_C
        ids.add((short) 5669);  // Current_MaxLimit_C
        ids.add((short) 5670);  // FrequencyLimitCount
        ids.add((short) 5671);  // Frequency_MaxLimit
        ids.add((short) 5672);  // Frequency_MinLimit
        ids.add((short) 5673);  // Frequency_MaxLimiting
        ids.add((short) 5674);  // Frequency_MinLimiting
        ids.add((short) 5675);  // Frequency_MaxDeviation
        ids.add((short) 5676);  // Frequency_MinDeviation
        ids.add((short) 5677);  // PQ_LimitCount
        ids.add((short) 5678);  // Temp_MaxLimit
        ids.add((short) 5679);  // Temp_MinLimit
        ids.add((short) 5680);  // PQ_DeviationLimit
        ids.add((short) 5681);  // EnvHumidityLimitCount
        ids.add((short) 5682);  // Humidity_MaxLimit
        ids.add((short) 5683);  // Humidity_MinLimit
        ids.add((short) 5684);  // Touch_Recover_Wait
        ids.add((short) 5685);  // LAC_Limit
        ids.add((short) 5686);  // CI_Limit
        ids.add((short) 5687);  // LAC_UserCtrl1
        ids.add((short) 5688);  // CI_UserCtrl1
        ids.add((short) 5689);  // LAC_UserCtrl2
        ids.add((short) 5690);  // CI_UserCtrl2
        ids.add((short) 5691);  // LAC_Control
        ids.add((short) 5692);  // CI_Control
        ids.add((short) 5693);  // HB_Control
        ids.add((short) 5694);  // UserType_Hardware
        ids.add((short) 5695);  // TEMP_FROZEN_TH_HUMITURE
        ids.add((short) 5696);  // TEMP_MELT_TH_HUMITURE
        ids.add((short) 5697);  // TEMP_HIGH_TH_HUMITURE
        ids.add((short) 5698);  // HUMI_TH_HUMITURE0
        ids.add((short) 5699);  // RT_TEMP_WARNING_SPAN
        ids.add((short) 5700);  // RT_HUMI_WARNING_SPAN
        ids.add((short) 5701);  // TEMP_HIGH_ADJUST_TH
        ids.add((short) 5702);  // TEMP_LOW_ADJUST_TH
        ids.add((short) 5703);  // RT_TEMP_WARNING_TH
        ids.add((short) 5704);  // RT_HUMI_WARNING_TH
        ids.add((short) 5705);  // FAN_TEMP_OPEN_TH
        ids.add((short) 5706);  // FAN_HUMI_OPEN_TH
        ids.add((short) 5707);  // FAN_TEMP_CLOSE_TH
        ids.add((short) 5708);  // FAN_HUMI_AUTO_CLOSE_TH
        ids.add((short) 5709);  // CLOSER_DENOISING_TH
        ids.add((short) 5710);  // CLOSER_DENOISING_TH_HT
        ids.add((short) 5711);  // CLOSER_DENOISING_TIME
        ids.add((short) 5712);  // HUMITURE_RT_COLLECTION_NUM
        ids.add((short) 5713);  // AIR_MACHINE_TEMP_TH
        ids.add((short) 5714);  // DOOR_1_CLOSE_RELAY_MODE
        ids.add((short) 5715);  // DOOR_1_OPEN_DENOISING_TH
        // With 96 IDs the length field is 6 + 192 + 2 = 200 and the sealed frame is 210 bytes.
        return neatenIDsCall(ids);
    }

    /**
     * Requests the 96 IDs 5716–5811, continuing straight after callCollectModuleParams1.
     */
    public static byte[] callCollectModuleParams2() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 5716);  // DOOR_1_HOOK_CTRL_MODE
        ids.add((short) 5717);  // DOOR_1_CLOSE_DENOISING_TIME
        ids.add((short) 5718);  // DOOR_1_OPEN_DENOISING_TIME
        ids.add((short) 5719);  // FIRE_LIGHT_CTRL_MODE
        ids.add((short) 5720);  // FIRE_DENOISING_TIME
        ids.add((short) 5721);  // DOOR_1_OPEN_CTRL_HUMITURE
        ids.add((short) 5722);  // DOOR_2_OPEN_CTRL_HUMITURE
        ids.add((short) 5723);  // EXTER_TEMPERATURE_HP_A
        ids.add((short) 5724);  // LVPS_TEMPERATURE_HP_A
        ids.add((short) 5725);  // LVPS_HUMITURE_HP_A
        ids.add((short) 5726);  // INST_DENSITYA_HP_A
        ids.add((short) 5727);  // IR_DENSITYB_HP_A
        ids.add((short) 5728);  // INST_VA_HP_A
        ids.add((short) 5729);  // INST_VB_HP_A
        ids.add((short) 5730);  // INST_VC_HP_A
        ids.add((short) 5731);  // INST_IA_HP_A
        ids.add((short) 5732);  // INST_IB_HP_A
        ids.add((short) 5733);  // INST_IC_HP_A
        ids.add((short) 5734);  // INST_IS_HP_A
        ids.add((short) 5735);  // PA_HP_A
        ids.add((short) 5736);  // PB_HP_A
        ids.add((short) 5737);  // PC_HP_A
        ids.add((short) 5738);  // QA_HP_A
        ids.add((short) 5739);  // QB_HP_A
        ids.add((short) 5740);  // QC_HP_A
        ids.add((short) 5741);  // SA_HP_A
        ids.add((short) 5742);  // SB_HP_A
        ids.add((short) 5743);  // SC_HP_A
        ids.add((short) 5744);  // VA_HP_A
        ids.add((short) 5745);  // VB_HP_A
        ids.add((short) 5746);  // VC_HP_A
        ids.add((short) 5747);  // VAB_HP_A
        ids.add((short) 5748);  // VBC_HP_A
        ids.add((short) 5749);  // VCA_HP_A
        ids.add((short) 5750);  // DFA_HP_A
        ids.add((short) 5751);  // DFB_HP_A
        ids.add((short) 5752);  // DFC_HP_A
        ids.add((short) 5753);  // TGBS_HP_A
        ids.add((short) 5754);  // PA1_HP_A
        ids.add((short) 5755);  // PB1_HP_A
        ids.add((short) 5756);  // PC1_HP_A
        ids.add((short) 5757);  // QA1_HP_A
        ids.add((short) 5758);  // QB1_HP_A
        ids.add((short) 5759);  // QC1_HP_A
        ids.add((short) 5760);  // SA1_HP_A
        ids.add((short) 5761);  // SB1_HP_A
        ids.add((short) 5762);  // SC1_HP_A
        ids.add((short) 5763);  // COSS_HP_A
        ids.add((short) 5764);  // PZXH_HP_A
        ids.add((short) 5765);  // EXTER_TEMPERATURE_HP_B
        ids.add((short) 5766);  // LVPS_TEMPERATURE_HP_B
        ids.add((short) 5767);  // LVPS_HUMITURE_HP_B
        ids.add((short) 5768);  // INST_DENSITYA_HP_B
        ids.add((short) 5769);  // IR_DENSITYB_HP_B
        ids.add((short) 5770);  // INST_VA_HP_B
        ids.add((short) 5771);  // INST_VB_HP_B
        ids.add((short) 5772);  // INST_VC_HP_B
        ids.add((short) 5773);  // INST_IA_HP_B
        ids.add((short) 5774);  // INST_IB_HP_B
        ids.add((short) 5775);  // INST_IC_HP_B
        ids.add((short) 5776);  // INST_IS_HP_B
        ids.add((short) 5777);  // PA_HP_B
        ids.add((short) 5778);  // PB_HP_B
        ids.add((short) 5779);  // PC_HP_B
        ids.add((short) 5780);  // PSum_HP_B
        ids.add((short) 5781);  // QA_HP_B
        ids.add((short) 5782);  // QB_HP_B
        ids.add((short) 5783);  // QC_HP_B
        ids.add((short) 5784);  // QSum_HP_B
        ids.add((short) 5785);  // SA_HP_B
        ids.add((short) 5786);  // SB_HP_B
        ids.add((short) 5787);  // SC_HP_B
        ids.add((short) 5788);  // SSum_HP_B
        ids.add((short) 5789);  // VA_HP_B
        ids.add((short) 5790);  // VB_HP_B
        ids.add((short) 5791);  // VC_HP_B
        ids.add((short) 5792);  // VAB_HP_B
        ids.add((short) 5793);  // VBC_HP_B
        ids.add((short) 5794);  // VCA_HP_B
        ids.add((short) 5795);  // DFA_HP_B
        ids.add((short) 5796);  // DFB_HP_B
        ids.add((short) 5797);  // DFC_HP_B
        ids.add((short) 5798);  // TGBS_HP_B
        ids.add((short) 5799);  // PA1_HP_B
        ids.add((short) 5800);  // PB1_HP_B
        ids.add((short) 5801);  // PC1_HP_B
        ids.add((short) 5802);  // QA1_HP_B
        ids.add((short) 5803);  // QB1_HP_B
        ids.add((short) 5804);  // QC1_HP_B
        ids.add((short) 5805);  // SA1_HP_B
        ids.add((short) 5806);  // SB1_HP_B
        ids.add((short) 5807);  // SC1_HP_B
        ids.add((short) 5808);  // COSS_HP_B
        ids.add((short) 5809);  // PZXH_HP_B
        ids.add((short) 5810);  // HEARTGETLIMIT_HP
        ids.add((short) 5811);  // THETA_LIMIT_HP
        return neatenIDsCall(ids);
    }

    /**
     * Requests the 64 IDs 5812–5875, which gives a length field of 6 + 128 + 2 = 136.
     */
    public static byte[] callControlModuleParams() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 5812);  // OFFSET_LIMIT_HP
        ids.add((short) 5813);  // OFFSET_EXTERN_TMPH_HP
        ids.add((short) 5814);  // OFFSET_EXTERN_TMPH_HP
        ids.add((short) 5815);  // OFFSET_LVPS_TEMPERATURE_HP_A
        ids.add((short) 5816);  // OFFSET_LVPS_HUMITURE_HP_A
        ids.add((short) 5817);  // OFFSET_INST_DENSITYA_HP_A
        ids.add((short) 5818);  // OFFSET_IR_DENSITYB_HP_A
        ids.add((short) 5819);  // OFFSET_INST_VA_HP_A
        ids.add((short) 5820);  // OFFSET_INST_VB_HP_A
        ids.add((short) 5821);  // OFFSET_INST_VC_HP_A
        ids.add((short) 5822);  // OFFSET_INST_IA_HP_A
        ids.add((short) 5823);  // OFFSET_INST_IB_HP_A
        ids.add((short) 5824);  // OFFSET_INST_IC_HP_A
        ids.add((short) 5825);  // OFFSET_INST_IS_HP_A
        ids.add((short) 5826);  // OFFSET_PA_HP_A
        ids.add((short) 5827);  // OFFSET_PB_HP_A
        ids.add((short) 5828);  // OFFSET_PC_HP_A
        ids.add((short) 5829);  // OFFSET_QA_HP_A
        ids.add((short) 5830);  // OFFSET_QB_HP_A
        ids.add((short) 5831);  // OFFSET_QC_HP_A
        ids.add((short) 5832);  // OFFSET_SA_HP_A
        ids.add((short) 5833);  // OFFSET_SB_HP_A
        ids.add((short) 5834);  // OFFSET_SC_HP_A
        ids.add((short) 5835);  // OFFSET_VA_HP_A
        ids.add((short) 5836);  // OFFSET_VB_HP_A
        ids.add((short) 5837);  // OFFSET_VC_HP_A
        ids.add((short) 5838);  // OFFSET_VAB_HP_A
        ids.add((short) 5839);  // OFFSET_VBC_HP_A
        ids.add((short) 5840);  // OFFSET_VCA_HP_A
        ids.add((short) 5841);  // OFFSET_DFA_HP_A
        ids.add((short) 5842);  // OFFSET_DFB_HP_A
        ids.add((short) 5843);  // OFFSET_DFC_HP_A
        ids.add((short) 5844);  // OFFSET_TGBS_HP_A
        ids.add((short) 5845);  // OFFSET_PA1_HP_A
        ids.add((short) 5846);  // OFFSET_PB1_HP_A
        ids.add((short) 5847);  // OFFSET_PC1_HP_A
        ids.add((short) 5848);  // OFFSET_QA1_HP_A
        ids.add((short) 5849);  // OFFSET_QB1_HP_A
        ids.add((short) 5850);  // OFFSET_QC1_HP_A
        ids.add((short) 5851);  // OFFSET_SA1_HP_A
        ids.add((short) 5852);  // OFFSET_SB1_HP_A
        ids.add((short) 5853);  // OFFSET_SC1_HP_A
        ids.add((short) 5854);  // OFFSET_COSS_HP_A
        ids.add((short) 5855);  // OFFSET_LVPS_TEMPERATURE_HP_B
        ids.add((short) 5856);  // OFFSET_LVPS_HUMITURE_HP_B
        ids.add((short) 5857);  // OFFSET_INST_DENSITYA_HP_B
        ids.add((short) 5858);  // OFFSET_IR_DENSITYB_HP_B
        ids.add((short) 5859);  // OFFSET_INST_VA_HP_B
        ids.add((short) 5860);  // OFFSET_INST_VB_HP_B
        ids.add((short) 5861);  // OFFSET_INST_VC_HP_B
        ids.add((short) 5862);  // OFFSET_INST_IA_HP_B
        ids.add((short) 5863);  // OFFSET_INST_IB_HP_B
        ids.add((short) 5864);  // OFFSET_INST_IC_HP_B
        ids.add((short) 5865);  // OFFSET_INST_IS_HP_B
        ids.add((short) 5866);  // OFFSET_PA_HP_B
        ids.add((short) 5867);  // OFFSET_PB_HP_B
        ids.add((short) 5868);  // OFFSET_PC_HP_B
        ids.add((short) 5869);  // OFFSET_PSUM_HP_B
        ids.add((short) 5870);  // OFFSET_QA_HP_B
        ids.add((short) 5871);  // OFFSET_QB_HP_B
        ids.add((short) 5872);  // OFFSET_QC_HP_B
        ids.add((short) 5873);  // OFFSET_QSUM_HP_B
        ids.add((short) 5874);  // OFFSET_SA_HP_B
        ids.add((short) 5875);  // OFFSET_SB_HP_B
        return neatenIDsCall(ids);
    }


    /**
     * Builds a function-0x06 frame that writes several parameters at once; each bean is encoded by
     * getBytes as ID, length byte and value bytes. The length is patched in only after the body is
     * known, and the frame is then sealed.
     */
    public static byte[] setParams(List<OneparanBean> list) {
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0XAA);//head
        bytes.add((byte) 0X01);//lunxun
        // Offsets 2–4 start at zero; offsets 3 and 4 are overwritten once the body size is known.
        bytes.add((byte) 0X00);//long
        bytes.add((byte) 0X00);//long
        bytes.add((byte) 0X00);//long
        bytes.add((byte) 0X00);//address
        bytes.add((byte) 0X00);//address
        bytes.add((byte) 0X00);//address
        bytes.add((byte) 0X00);//address
        // Control byte 0x30 and function 0x06 match the write frame built by deviceAction.
        bytes.add((byte) 0X30);//控制域
        bytes.add((byte) 0X06);//addpara
        // The count is the number of non-null beans; a null bean adds no bytes.
        short count = 0;
        for (OneparanBean bean : list) {
            if (bean != null) {
                count++;
            }
        }
        // The count is written as two big-endian bytes, so it has to fit in a short.
        byte[] num = CodeUtils.getBytesBig(count);
        bytes.add(num[0]);//num
        bytes.add(num[1]);//num
        // getBytes returns null for a null bean, so the skip here keeps the body consistent with
        // the count computed above.
        for (int i = 0; i < list.size(); i++) {
            byte[] oneparam = getBytes(list.get(i));

            if (oneparam != null) {
                for (byte aByte : oneparam) {
                    bytes.add(aByte);
                }
            }
        }
        // Everything after the head byte, the poll byte and the three length bytes is counted: one
        // INT8U bean gives 11 + 2 + 4 = 17 bytes, so the length is 12.
        byte[] length = CodeUtils.getBytesBig((short) (bytes.size() - 5));
        bytes.set(3, length[0]);
        bytes.set(4, length[1]);
        // Five placeholder bytes reserve the slots that getCmdByteArray fills; without them it
        // would overwrite the last parameter bytes.
        bytes.add((byte) 0X00);//addsum
        bytes.add((byte) 0X00);//addsum
        bytes.add((byte) 0X00);//addsum
        bytes.add((byte) 0X00);//crchi
        bytes.add((byte) 0X00);//crclo
        byte[] byteArray = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            byteArray[i] = bytes.get(i);
        }

        // Sealing has to come last, because both the check value and the CRC are computed over the
        // finished body.
        return getCmdByteArray(byteArray);

    }

    /**
     * 设备动作指令
     *
     * @param id     数据标识
     * @param value 动作值
     * @return 动作指令
     */
    public static byte[] deviceAction(short id, byte value) {
        // Builds a write frame (function 0x06) that carries exactly one parameter whose value is a
        // single byte.
        List<Byte> oneparan = new ArrayList<>();//数据详情
        List<Byte> bytes = new ArrayList<>();
        byte[] actions = {value};
        bytes.add((byte) 0XAA);//head
        bytes.add((byte) 0X01);//lunxun
        bytes.add((byte) 0X00);//long
        byte[] id_byte = CodeUtils.getBytesBig(id);
        oneparan.add(id_byte[0]);
        oneparan.add(id_byte[1]);
        // The parameter's value length is always 1, because the action is one byte.
        oneparan.add((byte) 0X01);
        oneparan.add(actions[0]);

        // 4 parameter bytes + 6 (address, control, function) + 2 (count) = 12; the sealed frame is
        // 22 bytes.
        byte[] length = CodeUtils.getBytesBig((short) (oneparan.size() + 6 + 2));
        bytes.add(length[0]);//长度
        bytes.add(length[1]);//长度
        bytes.add((byte) 0X00);//address
        bytes.add((byte) 0X00);//address
        bytes.add((byte) 0X00);//address
        bytes.add((byte) 0X00);//address
        bytes.add((byte) 0X30);//控制域
        bytes.add((byte) 0X06);//addpara
        // The count is fixed at 1, because only one parameter is sent.
        byte[] num2 = CodeUtils.getBytesBig((short) 1);
        bytes.add(num2[0]);//num
        bytes.add(num2[1]);//num

        bytes.addAll(oneparan);
        bytes.add((byte) 0X00);//addsum
        bytes.add((byte) 0X00);//addsum
        bytes.add((byte) 0X00);//addsum
        bytes.add((byte) 0X00);//crchi
        bytes.add((byte) 0X00);//crclo
        byte[] byteArray = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            byteArray[i] = bytes.get(i);
        }

        return getCmdByteArray(byteArray);
    }

    /**
     * 设备校时接口
     */
    public static byte[] timingDevice() {
        // A 20-byte frame with function 0x04 and length 10: the six fixed bytes plus four body
        // bytes at offsets 11–14, then the trailer at offsets 15–19.
        byte[] bytes = new byte[]{(byte) 0XAA, (byte) 0X01,
                (byte) 0X00, (byte) 0X00, (byte) 0X0A, (byte) 0X00, (byte) 00, (byte) 00, (byte) 00, (byte) 0X30, (byte) 0X04, (byte) 00, (byte) 00, (byte) 00, (byte) 00, 00
                , (byte) 00, (byte) 00, (byte) 00, (byte) 00};
        // The current zone-adjusted time in milliseconds is turned into whole seconds before
        // encoding; getDeviceParam reverses this with the raw zone offset.
        byte[] bytes1 = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000L);
        // The copy starts at offset 11, so the encoded time must be at most four bytes to stay
        // clear of the trailer that sealing fills.
        System.arraycopy(bytes1, 0, bytes, 11, bytes1.length);

        return getCmdByteArray(bytes);
    }

    /**
     * 读取实时数据
     *
     * @param data 返回包数据
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        // Decodes a reply made of typed records: a count at offset 15, then records that start at
        // offset 16, each with a 2-byte ID, a 1-byte length and a payload. The payload's second
        // byte is the data type and its value starts at the payload's third byte. It returns one
        // RealTimeValue per readable record and an empty list for any frame that does not match.
        List<RealTimeValue> realTimeValues = new ArrayList<>();
        realTimeValues.clear();
        // Only frames that start with 0x55 and are longer than 15 bytes are read, because the
        // record count sits at offset 15.
        if (data != null && data.length > 15 && data[0] == 0X55) {
            if (data[12] == 0X09) {
                // The count is one signed byte, so only 0–127 records are read; a value of 0x80 or
                // more gives a negative count and the loop does not run.
                int num = data[15];
                int befor = 16;
                for (int i = 0; i < num; i++) {
                    // Stops at the first record whose 3-byte header or payload would run past the
                    // end of the frame, keeping what has been decoded so far.
                    if (befor + 3 > data.length) {
                        break;
                    }
                    byte[] bytesID = new byte[2];
                    bytesID[0] = (byte) (data[befor] & 0xFF);
                    bytesID[1] = (byte) (data[befor + 1] & 0xFF);

                    short id = CodeUtils.getShortBig(bytesID, 0);

                    // The length is masked to 0–255, so a length byte of 0xC8 means 200 payload
                    // bytes rather than -56.
                    short lenth = (short) ((short) data[befor + 2] & 0x00FF);
                    if (befor + 3 + lenth > data.length) {
                        break;
                    }
                    byte[] oneparam = new byte[lenth];
                    System.arraycopy(data, befor + 3, oneparam, 0, lenth);
                    for (int index = 0; index < lenth; index++) {
                        oneparam[index] = (byte) (oneparam[index] & 0x00FF);
                    }
                    short datatype;
                    String value = null;
                    // The cursor moves past the record before the length check below, so a record
                    // too short to hold a type is skipped and decoding still lines up on the next
                    // record.
                    befor += (lenth + 3);
                    if (lenth < 2) {
                        continue;
                    }
                    // For example, the record 15 02 04 | 00 03 01 2C has ID 0x1502 and type 3, and
                    // it decodes as the unsigned short 0x012C, giving "300".
                    datatype = (short) oneparam[1];
                    if (id == 0X3A98) {
                        Log.i("datatype", "--->" + datatype);
                    }
                    // In each case a payload too short for its type, or an unknown type, leaves
                    // value null; the record is still added with that null.
                    try {
                        switch (datatype) {
                            case 0X00:
                                if (lenth < 3) {
                                    break;
                                }
                                value = String.valueOf(oneparam[2]);
                                break;
                            case 0X01:
                                if (lenth < 3) {
                                    break;
                                }
                                // Type 1 is unsigned, so 0xC8 (-56) becomes 200; type 0 keeps the
                                // signed value.
                                if (oneparam[2] < 0) {
                                    value = String.valueOf((oneparam[2] + 256));
                                } else {
                                    value = String.valueOf(oneparam[2]);
                                }

                                break;
                            case 0x02:
                                if (lenth < 4) {
                                    break;
                                }
                                // Types 2–7 are big-endian values read from payload offset 2: a
                                // short, an unsigned short, an int, an unsigned int, a float and a
                                // double. Each needs 2 more bytes than the value's own size.
                                value = String.valueOf(CodeUtils.getShortBig(oneparam, 2));
                                break;
                            case 0X03:
                                if (lenth < 4) {
                                    break;
                                }
                                value = String.valueOf(CodeUtils.getShortBigU(oneparam, 2));

                                break;
                            case 0X04:
                                if (lenth < 6) {
                                    break;
                                }
                                value = String.valueOf(CodeUtils.getIntBig(oneparam, 2));

                                break;

                            case 0X05:
                                if (lenth < 6) {
                                    break;
                                }
                                value = String.valueOf(CodeUtils.getIntBigU(oneparam, 2));

                                break;
                            case 0X06:
                                if (lenth < 6) {
                                    break;
                                }
                                value = String.valueOf(CodeUtils.getFloatBig(oneparam, 2));
                                break;
                            case 0X07:
                                if (lenth < 10) {
                                    break;
                                }
                                value = String.valueOf(CodeUtils.getDoubleBig(oneparam, 2));
                                break;
                            case 0X08:
                                if (lenth < 3) {
                                    break;
                                }
                                // Only 0, 1 and 2 are accepted as state values; any other byte
                                // leaves value null.
                                if (oneparam[2] == 0X00) {
                                    value = "0";
                                } else if (oneparam[2] == 0X01) {
                                    value = "1";
                                } else if (oneparam[2] == 0X02) {
                                    value = "2";
                                }
                                break;
                            case 0X09:
                                if (lenth < 6) {
                                    break;
                                }
                                // The two signed shorts at payload offsets 2 and 4 are joined with
                                // ";", so 00 05 FF FF gives "5;-1".
                                value = CodeUtils.getShortBig(oneparam, 2) + ";" + CodeUtils.getShortBig(oneparam, 2 + 2);
                                break;
                            case 0X0A:
                                // 尾部需跳过的字节数由首字节决定
                                int day = 0;
                                if (oneparam[0] == 0X01) {
                                    day = 4;
                                } else if (oneparam[0] == 0X02) {
                                    day = 9;
                                } else if (oneparam[0] == 0X03) {
                                    day = 13;
                                }
                                // For example, a 20-byte payload whose first byte is 0x02 keeps 20
                                // - 2 - 9 = 9 bytes of GBK text from offset 2. Any other first
                                // byte skips nothing, and a payload shorter than its skip is left
                                // null.
                                if (lenth - 2 - day < 0) {
                                    break;
                                }
                                byte[] type0X0A = new byte[lenth - 2 - day];

                                System.arraycopy(oneparam, 2, type0X0A, 0, type0X0A.length);
                                value = (new String(type0X0A, "GBK"));
                                break;
                            case 0X0B:
                                if (lenth < 11) {
                                    break;
                                }
                                // Byte 10 of the payload chooses the coordinate encoding:
                                // selectors 0 and 3 read floats at offsets 2 and 6, selectors 1
                                // and 2 read ints there, and any other selector leaves value null.
                                switch (oneparam[10]) {
                                    case 0X00://BDS
                                        value = "经度：" + CodeUtils.getFloatBig(oneparam, 2) + "\n纬度：" + CodeUtils.getFloatBig(oneparam, 6);
                                        break;
                                    case 0X01://GPS
                                    case 0X02://+
                                        value = "经度：" + CodeUtils.getIntBig(oneparam, 2) + "\n纬度：" + CodeUtils.getIntBig(oneparam, 6);
                                        break;
                                    case 0X03://old
                                        value = "经度：" + CodeUtils.getFloatBig(oneparam, 2) + "\n纬度：" + CodeUtils.getFloatBig(oneparam, 6);
                                        break;
                                }
                                break;
                        }
                        // The datatype stored with each value is the raw type byte, so callers can
                        // tell how the string was formed.
                        realTimeValues.add(new RealTimeValue(id, datatype, value));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return realTimeValues;
    }


    /**
     * 将对象转化为byte数组 不包含addpara、num、adsum、crc、0X16
     */
    public static byte[] getBytes(OneparanBean bean) {
        // Encodes one parameter as its big-endian ID, a length byte and the value bytes chosen by
        // dataType; dataType is trimmed and compared case-insensitively. An unrecognised type
        // produces only the two ID bytes and no length byte.
        if (bean != null) {
            List<Byte> bytes = new ArrayList<>();
            byte[] id = CodeUtils.getBytesBig(bean.id);
            bytes.add(id[0]);
            bytes.add(id[1]);
            // dataType is trimmed here, but value is not, so spaces around a number make the parse
            // fail and throw.
            String dataType = bean.dataType.trim();
            // The value is parsed as short and narrowed, so anything outside a byte wraps: 200 is
            // sent as 0xC8 and 300 as 0x2C. As in the other numeric branches, an empty value is
            // sent as 0 and other text that does not parse throws IllegalArgumentException.
            if (dataType.equalsIgnoreCase("INT8U") || dataType.equalsIgnoreCase("INT8S")) {
                short value;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                    value = 0;
                }

                // The length byte is always 1, and only the low 8 bits of the parsed short are
                // kept.
                bytes.add((byte) 0X01);
                bytes.add((byte) value);
            } else if (dataType.equalsIgnoreCase("INT16S")) {
                short value;
                try {
                    value = Short.parseShort(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                    value = 0;
                }
                // The length byte is the size of the array that CodeUtils returns, so the value
                // bytes and the length cannot disagree.
                byte[] valuess = CodeUtils.getBytesBig(value);
                bytes.add((byte) valuess.length);
                for (byte s : valuess) {
                    bytes.add(s);
                }
            } else if (dataType.equalsIgnoreCase("INT16U")) {
                int value;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                    value = 0;
                }
                // The value is parsed as an int so that unsigned 16-bit values above 32767, such
                // as 65535, can be given.
                byte[] valuess = CodeUtils.getBytesBigShortU(value);
                bytes.add((byte) valuess.length);
                for (byte s : valuess) {
                    bytes.add(s);
                }
            } else if (dataType.equalsIgnoreCase("INT16VERSION")) {

                // Sends a zero length and no value bytes, so bean.value is ignored for this type.
                bytes.add((byte) 0X00);


            } else if (dataType.equalsIgnoreCase("INT32S")) {
                int value;
                try {
                    value = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                    value = 0;
                }
                byte[] valuess = CodeUtils.getBytesBig(value);
                bytes.add((byte) valuess.length);
                for (byte s : valuess) {
                    bytes.add(s);
                }
            } else if (dataType.equalsIgnoreCase("INT32U")) {
                // The value is parsed as a long so that unsigned 32-bit values above
                // Integer.MAX_VALUE are accepted.
                long value;
                try {
                    value = Long.parseLong(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                    value = 0;
                }
                byte[] valuess = CodeUtils.getBytesIntBigU(value);
                bytes.add((byte) valuess.length);
                for (byte s : valuess) {
                    bytes.add(s);
                }
            } else if (dataType.equalsIgnoreCase("FLOAT")) {
                float value;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    if (!TextUtils.isEmpty(bean.value)) {
                        throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                    }
                    value = 0;
                }
                // The float is encoded by CodeUtils in big-endian form, the form readRealTimeData
                // decodes for type 6.
                byte[] valuess = CodeUtils.getBytesBig(value);
                bytes.add((byte) valuess.length);
                for (byte s : valuess) {
                    bytes.add(s);
                }
            } else if (dataType.equalsIgnoreCase("CHAR")) {
                // Only the first character is sent, so value must not be empty: charAt(0) on an
                // empty string throws StringIndexOutOfBoundsException.
                byte valuess = CodeUtils.getByte(bean.value.charAt(0));

                bytes.add((byte) 0X01);
                bytes.add(valuess);
            } else if (dataType.equalsIgnoreCase("STRING")) {
                try {
                    // The GBK byte count is written as one byte, so the encoded text must be at
                    // most 255 bytes for the length to match.
                    byte[] valuess = bean.value.getBytes("GBK");
                    bytes.add((byte) valuess.length);
                    for (byte s : valuess) {
                        bytes.add(s);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (dataType.equalsIgnoreCase("PASSWORD")) {

                // The password is sent as US-ASCII bytes, which getDeviceParam decodes with the
                // same charset.
                byte[] valuess=bean.value.getBytes(StandardCharsets.US_ASCII);
                bytes.add((byte) valuess.length);
                for (byte s : valuess) {
                    bytes.add(s);
                }
            } else if (dataType.equalsIgnoreCase("HEXSTRING") || dataType.equalsIgnoreCase("BCD")) {
                // The text is turned into bytes by CodeUtils.getBytes; the length byte is the
                // number of bytes produced, not the number of characters.
                byte[] valuess = CodeUtils.getBytes(bean.value);
                bytes.add((byte) valuess.length);
                for (byte s : valuess) {
                    bytes.add(s);
                }
            } else if (dataType.equalsIgnoreCase("IP")) {
                String ip = bean.value.trim();
                if (TextUtils.isEmpty(ip)) {
                    ip = "";
                }
                // An empty address sends length 0 and no parts, because splitting "" would give
                // one empty part.
                String[] ips = ip.isEmpty() ? new String[0] : ip.split("\\.");
                bytes.add((byte) ips.length);
                for (String ipp : ips) {
                    // A part that does not parse is sent as 0 instead of failing, and a number
                    // above 255 keeps only its low 8 bits.
                    short ipPart = 0;
                    try {
                        ipPart = Short.parseShort(ipp);
                    } catch (Exception e) {
                    }
                    bytes.add((byte) ipPart);
                }
            }

            // The list of boxed bytes is copied into a primitive array, because callers append the
            // result byte by byte.
            byte[] byteArray = new byte[bytes.size()];
            for (int i = 0; i < bytes.size(); i++) {
                byteArray[i] = bytes.get(i);
            }
            return byteArray;
        }
        // A null bean yields null, which setParams skips.
        return null;
    }

    /**
     * 整理数据标识
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        // Builds a read request (function 0x05): a count followed by each ID as two big-endian
        // bytes, in list order, with any duplicates kept.
        List<Byte> bytes = new ArrayList<>();
        short size = (short) ids.size();
        bytes.add((byte) 0XAA);//head
        bytes.add((byte) 0X01);//lunxun
        bytes.add((byte) 0X00);//long
        // Two count bytes and two bytes per ID follow the six fixed bytes; for example, 3 IDs give
        // 6 + 6 + 2 = 14.
        byte[] length = CodeUtils.getBytesBig((short) (6 + size * 2 + 2));
        bytes.add(length[0]);
        bytes.add(length[1]);
        bytes.add((byte) 0X00);//address
        bytes.add((byte) 0X00);//address
        bytes.add((byte) 0X00);//address
        bytes.add((byte) 0X00);//address
        bytes.add((byte) 0X30);//控制域
        // Function 0x05 marks a read by ID list; the write builders use 0x06 with the same header.
        bytes.add((byte) 0X05);//addpara
        byte[] size1 = CodeUtils.getBytesBig(size);
        bytes.add(size1[0]);
        bytes.add(size1[1]);
        // Unboxing each element fails on a null entry in the list.
        for (Short id : ids) {
            byte[] id2 = CodeUtils.getBytesBig(id.shortValue());
            bytes.add(id2[0]);
            bytes.add(id2[1]);
        }
        bytes.add((byte) 0X00);//addsum
        bytes.add((byte) 0X00);//addsum
        bytes.add((byte) 0X00);//addsum
        bytes.add((byte) 0X00);//crchi
        bytes.add((byte) 0X00);//crclo
        byte[] byteArray = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            byteArray[i] = bytes.get(i);
        }
        // The list is copied into a fixed array with five spare trailing bytes, so it can be
        // sealed in place.
        return getCmdByteArray(byteArray);
    }

    /**
     * 获取返回的数据的datazone
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        // Reads the reply's data zone, starting at offset 13, into a map from ID to raw payload.
        // It returns an empty map rather than failing when the frame is too short or its length
        // field does not fit the frame.
        Map<Short, byte[]> map = new HashMap<>();
        map.clear();
        // At least 13 bytes are needed before the data zone can start.
        if (data == null || data.length < 13) {
            return map;
        }
        // The unsigned length at offsets 5–6 includes six header bytes, so a value of 0x000C
        // leaves a 6-byte data zone at offsets 13–18.
        int dwl = CodeUtils.getShortBigU(data, 5) - 6;
        // The zone must hold at least the 2-byte count and must not extend past the end of the
        // array.
        if (dwl < 2 || 13 + dwl > data.length) {
            return map;
        }
        byte[] movedata = new byte[dwl];
        // The data zone is copied out so that the offsets below count from its start.
        System.arraycopy(data, 13, movedata, 0, movedata.length);
        int bef = 0;
        // The record count is a signed big-endian short, so a negative count reads no records.
        short count = CodeUtils.getShortBig(movedata, bef);
        bef += 2;
        short id;
        int lenth;
        int temp;
        for (int i = 0; i < count; i++) {
            // A record whose header or payload would overrun the zone ends the loop, and the
            // records read before it are kept.
            if (bef + 3 > movedata.length) {
                break;
            }
            byte[] bytesID = new byte[2];
            bytesID[0] = (byte) (movedata[bef] & 0xFF);
            bytesID[1] = (byte) (movedata[bef + 1] & 0xFF);
            id = CodeUtils.getShortBig(bytesID, 0);
            // The payload length is masked to 0–255, as in readRealTimeData.
            temp = (short) movedata[bef + 2] & 0x00FF;
            // Checks that the whole payload fits before copying, so the copy never reads past the
            // zone.
            if (bef + 3 + temp > movedata.length) {
                break;
            }
            byte[] oneparam = new byte[temp];
            System.arraycopy(movedata, bef + 3, oneparam, 0, oneparam.length);
            for (int index = 0; index < oneparam.length; index++) {
                oneparam[index] = (byte) (oneparam[index] & 0x00FF);
            }
            lenth = oneparam.length + 3;

            bef += lenth;
            // If an ID appears twice, the later payload replaces the earlier one in the map.
            map.put(id, oneparam);
        }
        return map;
    }


    /**
     * 填充校验和、CRC及结束符
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // Seals the frame in place and returns the same array; it needs at least five trailing
        // bytes reserved, and it overwrites whatever is in them.
        byte[] bytes = CodeUtils.getBytesBigShortU(getdwsum(cmd));

        // The check value is written before the CRC is computed, so the CRC also covers it.
        cmd[cmd.length - 5] = bytes[0];
        cmd[cmd.length - 4] = bytes[1];
        // The CRC covers every byte except the last three: the two CRC bytes themselves and the
        // terminator.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);

        cmd[cmd.length - 3] = CRC16.gethi(crc);

        cmd[cmd.length - 2] = CRC16.getlo(crc);
        // The terminator comes last and lies outside both the check value and the CRC.
        cmd[cmd.length - 1] = 0X16;
        return cmd;
    }

    /**
     * Sums every byte except the last five as unsigned values, so the result does not depend on
     * the trailer and sealing the same frame twice gives the same value.
     */
    private static int getdwsum(byte[] bytes) {
        long sum = 0;
        int value;
        // Negative bytes have 256 added, so 0xAA counts as 170, not -86.
        for (int i = 0; i < bytes.length - 5; i++) {
            value = bytes[i];
            if (value < 0) {
                value += 256;
            }
            sum += value;
        }

        // The sum is never negative and the constant is positive, so the XOR is never negative
        // either, and the remainder always falls in 0–31.
        long idx = (sum ^ 0X78EAFB8DL) % 32;

        // The index picks one of the 32 table entries, and its value becomes the 16-bit check
        // field.
        return EncryKey[(int) idx];
    }

    /**
     * 汇聚接口板 采集模块和执行模块实时数据
     *
     * @param action 0X0A 或0X0B
     * @return
     */
    public static byte[] callRealTimeDataModuleAction(byte action) {
        // Returns an unsealed 16-byte frame, so callers have to pass it through getCmdByteArray.
        // action becomes the function byte at offset 10, after control 0x30.
        return new byte[]{(byte) 0XAA, (byte) 0X01,
                (byte) 0X00, (byte) 0X00, (byte) 0X06, (byte) 0X00, (byte) 00, (byte) 00, (byte) 00, (byte) 0X30, action, (byte) 00, (byte) 00, (byte) 00, (byte) 00, 00};
    }
}
