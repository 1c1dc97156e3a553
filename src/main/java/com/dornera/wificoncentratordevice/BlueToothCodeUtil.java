/*
 * Builds and parses the byte frames exchanged with the concentrator device. Every outgoing frame
 * has the same layout: the header 0xaa 0x01 0x00, a two-byte big-endian length, four zero bytes,
 * and a two-byte command (0x30 0x05 reads parameter IDs, 0x30 0x06 writes values). Then come a
 * two-byte count, the payload, and five trailer bytes that getCmdByteArray fills with a table
 * value, a CRC16 and the end byte 0x16. callDeviceBasicParam and callDeviceSlotParam request fixed
 * ID lists through neatenIDsCall. getDataMap turns a reply into an ID-to-bytes map, which
 * getDeviceParam and getDeviceSlotsParam unpack into beans. setParams and deviceAction build write
 * frames from encoded entries.
 */
package com.dornera.wificoncentratordevice;

import android.text.TextUtils;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.bean.OneparanBean;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * All methods are static and hold no state between calls except the static EncryKey table, which
 * getdwsum reads for every outgoing frame; each call builds its own list and array.
 */
public class BlueToothCodeUtil {

    //校验密钥表（占位，需填入实际的32个值）
    static int[] EncryKey = new int[32];

    /**
     * Asks for 17 basic settings in one read frame. getDeviceParam reads back exactly these IDs,
     * so an ID removed here leaves that method failing when it looks the ID up, and an ID added
     * here is ignored unless that method reads it.
     */
    public static byte[] callDeviceBasicParam() {
        List<Short> list = new ArrayList<>();
        list.add((short) 0x0001);//端口
        list.add((short) 0x0002);//服务器地址（IP或者URL地址）
        list.add((short) 0x000d);//设备静态IP地址
        list.add((short) 0x000e);//设备静态IP子网掩码
        list.add((short) 0x000f);//设备静态IP网关地址
        list.add((short) 0x0010);//IP获取方式
        list.add((short) 0x0020);//数据上传间隔
        list.add((short) 0x0d76);//版本号 十六进制字节
        list.add((short) 0x12e1);//无线终端WiFi账号GBK编码
        list.add((short) 0x12e2);//无线终端WiFi密码GBK编码
        list.add((short) 0x12e4);//无线终端地址
        list.add((short) 0x12e5);//无线终端波特率
        list.add((short) 0x12e6);//无线终端校验方式
        list.add((short) 0x15e6);//无线终端连接密码（ASCII编码）
        list.add((short) 0x12e3);//无线终端MAC地址（GBK编码）
        list.add((short) 0x12E7);//无线终端停止位
        list.add((short) 0x12E8);//无线终端数据位
        // With 17 IDs the length field is 17 * 2 + 8 = 42 and the frame is 13 + 34 + 5 = 52 bytes;
        // the order of IDs only affects the frame bytes, since the reply is looked up by ID.
        return neatenIDsCall(list);
    }

    /**
     * Asks for the channel count, eight slave addresses spaced five IDs apart (0x003d to 0x0060),
     * and four analog limits for each of eight channels, 41 IDs in all; getDeviceSlotsParam reads
     * the same set.
     */
    public static byte[] callDeviceSlotParam() {
        List<Short> list = new ArrayList<>();
        list.add((short) 0x001d);//总通道数量
        //------------------------从站地址
        list.add((short) 0x003d);//通道1从站地址
        list.add((short) 0x0042);//通道2从站地址
        list.add((short) 0x0047);//通道3从站地址
        list.add((short) 0x004c);//通道4从站地址
        list.add((short) 0x0051);//通道5从站地址
        list.add((short) 0x0056);//通道6从站地址
        list.add((short) 0x005b);//通道7从站地址
        list.add((short) 0x0060);//通道8从站地址
        //------------------------通道1
        list.add((short) 0x00f8);//模拟量1通道最大值
        list.add((short) 0x00f9);//模拟量1通道最小值
        list.add((short) 0x0103);//模拟量2通道最大值
        list.add((short) 0x0104);//模拟量2通道最小值
        //------------------------通道2
        list.add((short) 0x0111);//模拟量1通道最大值
        list.add((short) 0x0112);//模拟量1通道最小值
        list.add((short) 0x011c);//模拟量2通道最大值
        list.add((short) 0x011d);//模拟量2通道最小值
        //------------------------通道3
        list.add((short) 0x012a);//模拟量1通道最大值
        list.add((short) 0x012b);//模拟量1通道最小值
        list.add((short) 0x0135);//模拟量2通道最大值
        list.add((short) 0x0136);//模拟量2通道最小值
        //------------------------通道4
        list.add((short) 0x0143);//模拟量1通道最大值
        list.add((short) 0x0144);//模拟量1通道最小值
        list.add((short) 0x014e);//模拟量2通道最大值
        list.add((short) 0x014f);//模拟量2通道最小值
        //------------------------通道5
        list.add((short) 0x015c);//模拟量1通道最大值
        list.add((short) 0x015d);//模拟量1通道最小值
        list.add((short) 0x0167);//模拟量2通道最大值
        list.add((short) 0x0168);//模拟量2通道最小值
        //------------------------通道6
        list.add((short) 0x0175);//模拟量1通道最大值
        list.add((short) 0x0176);//模拟量1通道最小值
        list.add((short) 0x0180);//模拟量2通道最大值
        list.add((short) 0x0181);//模拟量2通道最小值
        //------------------------通道7
        list.add((short) 0x018e);//模拟量1通道最大值
        list.add((short) 0x018f);//模拟量1通道最小值
        list.add((short) 0x0199);//模拟量2通道最大值
        list.add((short) 0x019a);//模拟量2通道最小值
        //------------------------通道8
        list.add((short) 0x01a7);//模拟量1通道最大值
        list.add((short) 0x01a8);//模拟量1通道最小值
        list.add((short) 0x01b2);//模拟量2通道最大值
        list.add((short) 0x01b3);//模拟量2通道最小值
        // 41 IDs give a length field of 41 * 2 + 8 = 90.
        return neatenIDsCall(list);
    }

    //数据解析，从基本参数
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Expects the map getDataMap builds from the reply to callDeviceBasicParam. Lookups
        // wrapped in Objects.requireNonNull throw NullPointerException when the ID is absent, and
        // values are indexed at fixed offsets with no length check, so a short value array throws
        // as well.
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        // The terminal address is kept as hex text, not as a number.
        deviceConfigSetBean.setAddress(CodeUtils.getHexString(dataMap.get((short) 0x12e4)));
        // The IP mode is the raw first byte, signed.
        deviceConfigSetBean.setIpFrom((Objects.requireNonNull(dataMap.get((short) 0x0010)))[0]);

        StringBuilder temp1 = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 0x000d)).length; i++) {
            temp1.append((short) ((Objects.requireNonNull(dataMap.get((short) 0x000d)))[i] & 0xff)).append(".");
        }
        // Only the one trailing dot left by the loop is dropped.
        String temp1_ = temp1.toString().endsWith(".") ? temp1.substring(0, temp1.length() - 1) : (temp1.toString());
        deviceConfigSetBean.setStaticIP(new StringBuilder(temp1_).toString());

        // Same dotted-decimal conversion, for the subnet mask.
        temp1 = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 0x000e)).length; i++) {
            temp1.append((short) ((Objects.requireNonNull(dataMap.get((short) 0x000e)))[i] & 0xff)).append(".");
        }
        temp1_ = temp1.toString().endsWith(".") ? temp1.substring(0, temp1.length() - 1) : (temp1.toString());
        deviceConfigSetBean.setSubnetMask(new StringBuilder(temp1_).toString());

        // Same conversion again, for the gateway.
        temp1 = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get((short) 0x000f)).length; i++) {
            temp1.append((short) ((Objects.requireNonNull(dataMap.get((short) 0x000f)))[i] & 0xff)).append(".");
        }
        temp1_ = temp1.toString().endsWith(".") ? temp1.substring(0, temp1.length() - 1) : (temp1.toString());
        deviceConfigSetBean.setGatewayAddress(new StringBuilder(temp1_).toString());
        // The upload interval is decoded from offset 0 of its value bytes.
        deviceConfigSetBean.setDataUploadInterval(CodeUtils.getShortBigU(dataMap.get((short) 0x0020), 0));
        try {
            // The server address is decoded as GBK; if that charset is not available, the URL
            // stays unset and parsing goes on.
            deviceConfigSetBean.setUrl(new String(dataMap.get((short) 0x0002), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        deviceConfigSetBean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0001)), 0));

        // The connection password is read as US-ASCII, matching how getBytes encodes the PASSWORD
        // type.
        deviceConfigSetBean.setPassword(new String(dataMap.get((short) (0x15e6)), StandardCharsets.US_ASCII));

        // Each of the two version bytes is printed in hex without padding, so {0x01, 0x23} gives
        // "V1.23" and {0x02, 0x05} gives "V2.5".
        String s = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) (0x0d76)))[0]) + "." + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) (0x0d76)))[1]);
        deviceConfigSetBean.setVersion("V" + s);
        try {
            // If GBK is not available, the exception skips whichever of these three strings are
            // still unset.
            deviceConfigSetBean.setWifiAccount(new String(dataMap.get((short) (0x12e1)), "GBK"));
            deviceConfigSetBean.setWifiPassword(new String(dataMap.get((short) (0x12e2)), "GBK"));
            deviceConfigSetBean.setMacAddress(new String(dataMap.get((short) (0x12e3)), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The baud rate is decoded from offset 0 with CodeUtils.getIntBigU.
        deviceConfigSetBean.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) (0x12e5))), 0));
        // Parity, data bits and stop bits are each the first raw byte of their value.
        deviceConfigSetBean.setParity_check(Objects.requireNonNull(dataMap.get((short) (0x12e6))) [0]  );
        deviceConfigSetBean.setDataBit(Objects.requireNonNull(dataMap.get((short) (0x12e8))) [0]);
        deviceConfigSetBean.setStopBit(Objects.requireNonNull(dataMap.get((short) (0x12e7))) [0]);
        return deviceConfigSetBean;
    }

    /**
     * Always builds eight SlotParamsBean entries, numbered 1 to 8, whatever the channel count
     * says. Every ID read goes through requireNonNull, so the map must come from a full reply to
     * callDeviceSlotParam.
     */
    public static SlotTotalParamsBean getDeviceSlotsParam(Map<Short, byte[]> dataMap) {
        SlotTotalParamsBean configSetBean = new SlotTotalParamsBean();

        // The channel count is the raw first byte, signed.
        configSetBean.setChannelCount((Objects.requireNonNull(dataMap.get((short) 0x001d)))[0]);

        List<SlotParamsBean> list = new ArrayList<>();

        SlotParamsBean slotParamsBean = new SlotParamsBean();
        slotParamsBean.setSlotNum(1);
        // A negative byte has 256 added, so 0xC8 (read as -56) becomes 200 and addresses cover 0
        // to 255.
        slotParamsBean.setSlaveStationAddress((Objects.requireNonNull(dataMap.get((short) 0x003d)))[0] < 0 ? (short) (256 + dataMap.get((short) 0x003d)[0]) : dataMap.get((short) 0x003d)[0]);
        // Each limit is decoded as a float from offset 0 of its value with CodeUtils.getFloatBig.
        slotParamsBean.setAnalog1Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x00f8)), 0));
        slotParamsBean.setAnalog1Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x00f9)), 0));
        slotParamsBean.setAnalog2Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0103)), 0));
        slotParamsBean.setAnalog2Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0104)), 0));
        list.add(slotParamsBean);

        SlotParamsBean slotParamsBean2 = new SlotParamsBean();
        slotParamsBean2.setSlotNum(2);
        // Slot 2 uses the address ID five above slot 1 and analog IDs 0x19 above slot 1; slots 3
        // to 8 follow the same steps.
        slotParamsBean2.setSlaveStationAddress((Objects.requireNonNull(dataMap.get((short) 0x0042)))[0] < 0 ? (short) (256 + dataMap.get((short) 0x0042)[0]) : dataMap.get((short) 0x0042)[0]);
        slotParamsBean2.setAnalog1Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) (0x0111))), 0));
        slotParamsBean2.setAnalog1Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0112)), 0));
        slotParamsBean2.setAnalog2Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x011c)), 0));
        slotParamsBean2.setAnalog2Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x011d)), 0));
        list.add(slotParamsBean2);

        SlotParamsBean slotParamsBean3 = new SlotParamsBean();
        slotParamsBean3.setSlotNum(3);
        slotParamsBean3.setSlaveStationAddress((Objects.requireNonNull(dataMap.get((short) 0x0047)))[0] < 0 ? (short) (256 + dataMap.get((short) 0x0047)[0]) : dataMap.get((short) 0x0047)[0]);
        slotParamsBean3.setAnalog1Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x012a)), 0));
        slotParamsBean3.setAnalog1Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x012b)), 0));
        slotParamsBean3.setAnalog2Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0135)), 0));
        slotParamsBean3.setAnalog2Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0136)), 0));
        list.add(slotParamsBean3);

        SlotParamsBean slotParamsBean4 = new SlotParamsBean();
        slotParamsBean4.setSlotNum(4);
        slotParamsBean4.setSlaveStationAddress((Objects.requireNonNull(dataMap.get((short) 0x004c)))[0] < 0 ? (short) (256 + dataMap.get((short) 0x004c)[0]) : dataMap.get((short) 0x004c)[0]);
        slotParamsBean4.setAnalog1Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0143)), 0));
        slotParamsBean4.setAnalog1Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0144)), 0));
        slotParamsBean4.setAnalog2Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x014e)), 0));
        slotParamsBean4.setAnalog2Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x014f)), 0));
        list.add(slotParamsBean4);

        SlotParamsBean slotParamsBean5 = new SlotParamsBean();
        slotParamsBean5.setSlotNum(5);
        slotParamsBean5.setSlaveStationAddress((Objects.requireNonNull(dataMap.get((short) 0x0051)))[0] < 0 ? (short) (256 + dataMap.get((short) 0x0051)[0]) : dataMap.get((short) 0x0051)[0]);
        slotParamsBean5.setAnalog1Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x015c)), 0));
        slotParamsBean5.setAnalog1Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x015d)), 0));
        slotParamsBean5.setAnalog2Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0167)), 0));
        slotParamsBean5.setAnalog2Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0168)), 0));
        list.add(slotParamsBean5);

        SlotParamsBean slotParamsBean6 = new SlotParamsBean();
        slotParamsBean6.setSlotNum(6);
        slotParamsBean6.setSlaveStationAddress((Objects.requireNonNull(dataMap.get((short) 0x0056)))[0] < 0 ? (short) (256 + dataMap.get((short) 0x0056)[0]) : dataMap.get((short) 0x0056)[0]);
        slotParamsBean6.setAnalog1Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0175)), 0));
        slotParamsBean6.setAnalog1Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0176)), 0));
        slotParamsBean6.setAnalog2Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0180)), 0));
        slotParamsBean6.setAnalog2Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0181)), 0));
        list.add(slotParamsBean6);

        SlotParamsBean slotParamsBean7 = new SlotParamsBean();
        slotParamsBean7.setSlotNum(7);
        slotParamsBean7.setSlaveStationAddress((Objects.requireNonNull(dataMap.get((short) 0x005b)))[0] < 0 ? (short) (256 + dataMap.get((short) 0x005b)[0]) : dataMap.get((short) 0x005b)[0]);
        slotParamsBean7.setAnalog1Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x018e)), 0));
        slotParamsBean7.setAnalog1Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x018f)), 0));
        slotParamsBean7.setAnalog2Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x0199)), 0));
        slotParamsBean7.setAnalog2Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x019a)), 0));
        list.add(slotParamsBean7);

        SlotParamsBean slotParamsBean8 = new SlotParamsBean();
        slotParamsBean8.setSlotNum(8);
        slotParamsBean8.setSlaveStationAddress((Objects.requireNonNull(dataMap.get((short) 0x0060)))[0] < 0 ? (short) (256 + dataMap.get((short) 0x0060)[0]) : dataMap.get((short) 0x0060)[0]);
        slotParamsBean8.setAnalog1Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x01a7)), 0));
        slotParamsBean8.setAnalog1Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x01a8)), 0));
        slotParamsBean8.setAnalog2Max(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x01b2)), 0));
        slotParamsBean8.setAnalog2Min(CodeUtils.getFloatBig(Objects.requireNonNull(dataMap.get((short) 0x01b3)), 0));
        list.add(slotParamsBean8);

        // The list is in slot order 1 to 8.
        configSetBean.setSlotParamsBeans(list);


        return configSetBean;
    }

    /**
     * Builds a write frame (command 0x30 0x06) with a count of 1 and one entry: the big-endian ID,
     * the length byte 1 and the single value byte. The frame is 13 header bytes + 4 entry bytes +
     * 5 trailer bytes = 22 bytes.
     */
    public static byte[] deviceAction(short id, byte value) {
        List<Byte> sources = new ArrayList<>();
        sources.add((byte) 0xaa);
        sources.add((byte) 0x01);
        sources.add((byte) 0x00);

        List<Byte> paras = new ArrayList<>();
        byte[] stateBytes = {value};
        byte[] paraId_ = CodeUtils.getBytesBig(id);
        for (byte idByte : paraId_) {
            paras.add(idByte);
        }
        paras.add((byte) 1);
        paras.add(stateBytes[0]);

        // The length counts from the four zero bytes through the entry: 4 + 6 + 2 = 12.
        byte[] length = CodeUtils.getBytesBig((short) (paras.size() + 6 + 2));
        sources.add(length[0]);
        sources.add(length[1]);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);

        sources.add((byte) 0x30);
        sources.add((byte) 0x06);
        byte[] temp = CodeUtils.getBytesBig((short) 1);
        sources.add(temp[0]);//数量
        sources.add(temp[1]);//数量

        sources.addAll(paras);

        // Five zeros reserve the trailer; getCmdByteArray overwrites them counting from the end,
        // so all five must be here.
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);

        byte[] target = new byte[sources.size()];
        for (int i = 0; i < sources.size(); i++) {
            target[i] = sources.get(i);
        }
        return getCmdByteArray(target);
    }

    /**
     * Writes many parameters in one frame (command 0x30 0x06). Entries are encoded by getBytes and
     * appended in list order; the length can only be known afterwards.
     */
    public static byte[] setParams(List<OneparanBean> list) {
        List<Byte> sources = new ArrayList<>();
        sources.add((byte) 0xaa);
        sources.add((byte) 0x01);
        sources.add((byte) 0x00);
        // Indices 3 and 4 hold a zero length for now and are patched once the payload size is
        // known.
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);

        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x30);
        sources.add((byte) 0x06);
        // The count field is the list size.
        byte[] temp = CodeUtils.getBytesBig((short) (list.size()));
        sources.add(temp[0]);
        sources.add(temp[1]);

        for (int i = 0; i < list.size(); i++) {
            byte[] temps = getBytes(list.get(i));
            if (temps != null) {
                for (byte temp1 : temps) {
                    sources.add(temp1);
                }
            }
        }


        // Subtracting the first five bytes leaves the span from index 5 through the payload; one
        // INT16U entry (5 bytes) gives 18 - 5 = 13, matching the num + 8 rule of the other
        // builders.
        temp = CodeUtils.getBytesBig((short) (sources.size() - 5));
        sources.set(3, temp[0]);//数据长度
        sources.set(4, temp[1]);//数据长度

        // Trailer reserved for getCmdByteArray.
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);

        byte[] target = new byte[sources.size()];
        for (int i = 0; i < sources.size(); i++) {
            target[i] = sources.get(i);
        }

        return getCmdByteArray(target);
    }

    /**
     * Encodes one entry as a big-endian ID, a length byte and the value bytes. Returns null for a
     * null bean, and setParams then skips it. An unparseable number throws
     * IllegalArgumentException.
     */
    public static byte[] getBytes(OneparanBean bean) {
        if (bean != null) {

            List<Byte> list = new ArrayList<>();
            byte[] ids = CodeUtils.getBytesBig(bean.id);
            list.add(ids[0]);
            list.add(ids[1]);

            // The type name is trimmed and matched ignoring case; a null dataType throws
            // NullPointerException here.
            String type = bean.dataType.trim();

            // The value is parsed as a short and only its low byte is kept, so "200" sends 0xC8
            // and "-1" sends 0xFF.
            if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {

                short paraVaule = 0;
                try {
                    paraVaule = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }

                list.add((byte) 0x01);

                byte[] temp = new byte[1];
                temp[0] = (byte) paraVaule;

                list.add(temp[0]);

            } else if (type.equalsIgnoreCase("INT16S")) {

                short paraVaule = 0;
                try {
                    paraVaule = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }

                // The length byte comes from the array size CodeUtils returns, not from a
                // constant.
                byte[] temp = CodeUtils.getBytesBig(paraVaule);
                list.add((byte) temp.length);
                for (byte temp1 : temp) {
                    list.add(temp1);
                }

            } else if (type.equalsIgnoreCase("INT16U")) {

                // Parsed as int so values above 32767, such as 40000, are accepted before
                // CodeUtils.getBytesBigShortU packs them.
                int paraVaule = 0;
                try {
                    paraVaule = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] temp = CodeUtils.getBytesBigShortU(paraVaule);
                list.add((byte) temp.length);
                for (byte temp1 : temp) {
                    list.add(temp1);
                }

            } else if (type.equalsIgnoreCase("INT16VERSION")) {

                // This type writes a length of 0 and no value bytes; bean.value is not read.
                list.add((byte) 0);


            } else if (type.equalsIgnoreCase("INT32S")) {

                int paraVaule = 0;
                try {
                    paraVaule = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] temp = CodeUtils.getBytesBig(paraVaule);
                list.add((byte) temp.length);
                for (byte temp1 : temp) {
                    list.add(temp1);
                }

            } else if (type.equalsIgnoreCase("INT32U")) {

                // Parsed as long so values above Integer.MAX_VALUE fit before
                // CodeUtils.getBytesIntBigU packs them.
                long paraVaule = 0;
                try {
                    paraVaule = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] temp = CodeUtils.getBytesIntBigU(paraVaule);
                list.add((byte) temp.length);
                for (byte temp1 : temp) {
                    list.add(temp1);
                }

            } else if (type.equalsIgnoreCase("FLOAT")) {

                float paraVaule = 0;
                try {
                    paraVaule = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] temp = CodeUtils.getBytesBig(paraVaule);
                list.add((byte) temp.length);
                for (byte temp1 : temp) {
                    list.add(temp1);
                }

            } else if (type.equalsIgnoreCase("CHAR")) {

                // Only the first character is sent; an empty value throws
                // StringIndexOutOfBoundsException.
                byte paraVaule = CodeUtils.getByte(bean.value.charAt(0));

                list.add((byte) 1);

                list.add(paraVaule);


            } else if (type.equalsIgnoreCase("STRING")) {

                try {
                    // The length byte is the GBK byte count, not the character count, so each
                    // two-byte GBK character counts twice.
                    byte[] temp = bean.value.getBytes("GBK");
                    list.add((byte) temp.length);
                    for (byte temp1 : temp) {
                        list.add(temp1);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else if (type.equalsIgnoreCase("PASSWORD")) {

                // Encoded as US-ASCII, the same charset getDeviceParam uses to read the password
                // back.
                byte[] temp = bean.value.getBytes(StandardCharsets.US_ASCII);
                list.add((byte) temp.length);
                for (byte temp1 : temp) {
                    list.add(temp1);
                }

            } else if (type.equalsIgnoreCase("HEXSTRING") || type.equalsIgnoreCase("BCD")) {

                // CodeUtils.getBytes turns the text into raw bytes, and the length byte is the
                // size of the array it returns.
                byte[] temp = CodeUtils.getBytes(bean.value);
                list.add((byte) temp.length);
                for (byte temp1 : temp) {
                    list.add(temp1);
                }

            } else if (type.equalsIgnoreCase("IP")) {

                String oldIp = bean.value.trim();
                if (TextUtils.isEmpty(oldIp)) {
                    oldIp = "";
                }

                String[] ips = TextUtils.isEmpty(oldIp) ? new String[0] : oldIp.split("\\.");

                list.add((byte) ips.length);
                for (String ip : ips) {
                    short ipPart = 0;
                    try {
                        // A part that does not parse stays 0, so "10.x.0.5" sends 10, 0, 0, 5; the
                        // parsed short is cut to its low byte.
                        ipPart = Short.parseShort(ip);
                    } catch (Exception e) {
                    }
                    list.add((byte) ipPart);
                }

            }
            // A type matching none of the branches leaves only the two ID bytes in the result.
            byte[] target = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                target[i] = list.get(i);
            }
            return target;
        }
        return null;
    }

    /**
     * Wraps parameter IDs in a read frame (command 0x30 0x05): the length field is num * 2 + 8,
     * then the count, then each ID as two big-endian bytes, then the trailer. Three IDs give a
     * length of 14 and a frame of 13 + 6 + 5 = 24 bytes.
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> sources = new ArrayList<>();

        short num = (short) ids.size();

        sources.add((byte) 0xaa);
        sources.add((byte) 0x01);
        sources.add((byte) 0x00);

        byte[] length = CodeUtils.getBytesBig((short) (num * 2 + 6 + 2));
        sources.add(length[0]);
        sources.add(length[1]);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);

        sources.add((byte) 0x30);
        sources.add((byte) 0x05);
        byte[] temp = CodeUtils.getBytesBig(num);
        sources.add(temp[0]);//数量
        sources.add(temp[1]);

        // IDs go out in list order; duplicates are sent as they are.
        for (Short sh : ids) {
            byte[] tmp = CodeUtils.getBytesBig(sh.shortValue());
            sources.add(tmp[0]);
            sources.add(tmp[1]);
        }

        // Five zeros reserve the space getCmdByteArray fills.
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);
        sources.add((byte) 0x00);


        byte[] target = new byte[sources.size()];
        for (int i = 0; i < sources.size(); i++) {
            target[i] = sources.get(i);
        }
        return getCmdByteArray(target);
    }

    /**
     * @return 对返回的参数数据采用Map处理，参数ID对应参数值
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        // Parses a reply: a 16-bit length at offset 5 and a parameter block of length - 6 bytes
        // starting at offset 13. The block opens with a two-byte count, followed by entries made
        // of a 2-byte ID, a 1-byte value length and the value.
        Map<Short, byte[]> dataMap = new HashMap<>();
        dataMap.clear();
        // Null input or anything shorter than 15 bytes gives an empty map instead of an exception.
        if (data == null || data.length < 15) {
            return dataMap;
        }
        int length = CodeUtils.getShortBigU(data, 5);//命令长度
        // A length below 8, or a block that would run past the array, gives an empty map; length 8
        // means a block of only the count.
        if (length < 8 || length - 6 > data.length - 13) {
            return dataMap;
        }
        byte[] paraValueSource = new byte[length - 6];
        System.arraycopy(data, 13, paraValueSource, 0, paraValueSource.length);
        //参数个数2+（参数ID 2+值长度1+值）
        //获取参数个数
        int paraNum = CodeUtils.getShortBig(paraValueSource, 0);
        // Entries start right after the two-byte count.
        int index = 2;
        for (int i = 0; i < paraNum; i++) {
            // Stops when fewer than three bytes remain for an entry header, keeping the entries
            // already parsed.
            if (index + 3 > paraValueSource.length) {
                break;
            }
            byte[] paraID = new byte[2];
            paraID[0] = (byte) (paraValueSource[index] & 0xff);
            paraID[1] = (byte) (paraValueSource[index + 1] & 0xff);
            short id = CodeUtils.getShortBig(paraID, 0);

            byte[] valueLength_ = new byte[1];
            valueLength_[0] = (byte) (paraValueSource[index + 2] & 0xff);
            // Masking makes the length 0 to 255, so a length byte of 0xFF reads as 255, not -1.
            short valueLength = (short) (valueLength_[0] & 0xff);
            // A value running past the block also ends parsing early.
            if (valueLength > paraValueSource.length - (index + 3)) {
                break;
            }

            byte[] paraValue = new byte[valueLength];
            System.arraycopy(paraValueSource, index + 3, paraValue, 0, valueLength);
            for (int m = 0; m < paraValue.length; m++) {
                paraValue[m] &= 0xff;
            }
            // The next entry starts after ID, length byte and value. A block {0x00 0x01, 0x00
            // 0x10, 0x01, 0x01} (length field 12) yields the map {0x0010 -> [0x01]}.
            index = index + valueLength + 3;
            // A repeated ID overwrites the earlier value.
            dataMap.put(id, paraValue);
        }
        return dataMap;
    }

    /**
     * Expects the last five bytes of cmd to be reserved and fills them in place, returning the
     * same array. The table value goes in first because the CRC, computed over every byte before
     * the last three, covers it; computing the CRC first would leave it stale.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {

        byte[] dwSum = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = dwSum[0];
        cmd[cmd.length - 4] = dwSum[1];

        // The CRC covers everything except its own two bytes and the end byte.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        byte crchi = CRC16.gethi(crc);
        byte crclo = CRC16.getlo(crc);
        cmd[cmd.length - 3] = crchi;
        cmd[cmd.length - 2] = crclo;

        // 0x16 marks the end of every outgoing frame.
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }

    /**
     * Adds every byte before the five trailer bytes as unsigned 0 to 255 (0xaa counts as 170). The
     * sum is never negative, and XOR with a positive constant keeps it so, so % 32 gives an index
     * from 0 to 31 that always fits the 32-entry EncryKey; getCmdByteArray packs the returned
     * entry into two bytes.
     */
    private static int getdwsum(byte[] bytes) {
        long sum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int byteValue = bytes[i];
            if (byteValue < 0)
                byteValue = byteValue + 256;
            sum += byteValue;
        }
        sum = (sum ^ 0x78EAFB8DL) % 32;
        return EncryKey[(int) sum];
    }

}
