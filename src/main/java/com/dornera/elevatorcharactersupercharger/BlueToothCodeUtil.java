/*
 * Builds the byte frames sent to the device and parses its replies. Each request has a header
 * (start byte 0xaa, version 0x01, a two-byte length at offsets 3–4, user code 0x30 at 9 and a
 * function code at 10), then a payload, then five trailer bytes. getCmdByteArray fills those
 * trailer bytes with a key-table word, a CRC16 and the end byte 0x16. Function 0x05 reads values
 * by ID (neatenIDsCall), 0x06 writes them (setParams, deviceAction), 0x09 polls real-time data and
 * 0x04 sets the clock. Replies are split into ID/value entries by getDataMap, whose raw bytes feed
 * getDeviceParam and getFloorParamBean, or by readRealTimeData, whose typed text values feed
 * getRealTimeData; the static EncryKey table, read by getdwsum, is the only shared state.
 */
package com.dornera.elevatorcharactersupercharger;

import android.text.TextUtils;
import android.util.Log;

import com.dornera.elevatorcharactersupercharger.bean.DeviceConfigSetBean;
import com.dornera.elevatorcharactersupercharger.bean.FloorParamBean;
import com.dornera.elevatorcharactersupercharger.bean.RealTimeDataBean;
import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.RealTimeValue;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BlueToothCodeUtil {


    /**
     * Lookup table of 32 entries. getdwsum indexes it with a value from 0 to 31, and the chosen
     * entry is written as two bytes into the trailer of every outgoing frame. The table must keep
     * at least 32 entries, or that index can run past its end.
     */
    static int[] EncryKey = new int[]{
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000, 0x00000000,
            0x00000000, 0x00000000};


    public static byte[] callRealTimeData() {
        // Fixed 16-byte poll frame. The length 0x0006 covers only the six header bytes at offsets
        // 5–10, because the request has no payload. The last five zero bytes are the trailer,
        // which getCmdByteArray overwrites.
        byte[] cmd = new byte[]{
                (byte) 0xaa, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00,
                0x30, 0x09, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        return getCmdByteArray(cmd);
    }

    /**
     * 根据RealTimeValue本身的格式来做解析，这里只写了一个List
     */
    public static RealTimeDataBean getRealTimeData(List<RealTimeValue> list) {
        RealTimeDataBean realTimeDataBean = new RealTimeDataBean();
        // Sorts the caller's list in place by id, so the five fields below are taken by position,
        // smallest id first. The list needs at least five entries, and a null or unparsable value
        // makes the parse calls throw.
        Collections.sort(list, (o1, o2) -> o1.getId() - o2.getId());
        realTimeDataBean.setCurrentFloorLever(Integer.parseInt(list.get(0).getValue()));
        realTimeDataBean.setOperatingState(Byte.parseByte(list.get(1).getValue()));
        realTimeDataBean.setAtmospherePressure(Float.parseFloat(list.get(2).getValue()));
        realTimeDataBean.setAutoCalibrationCondition(Byte.parseByte(list.get(3).getValue()));
        realTimeDataBean.setBeforehandAutoCalibrationFloor(Integer.parseInt(list.get(4).getValue()));
        return realTimeDataBean;
    }

    /**
     * 召唤设备参数
     */
    public static byte[] callDeviceParam() {
        // Requests 26 IDs in one 0x05 frame, so neatenIDsCall writes length 26*2+8 = 60 and
        // returns a 70-byte frame. getDeviceParam reads every one of these IDs from the reply map
        // that getDataMap builds.
        List<Short> ids = new ArrayList<>();
        //passWord
        ids.add(Short.valueOf("5606"));
        //版本
        ids.add(Short.valueOf("3446"));
        //staticIP
        ids.add(Short.valueOf("13"));
        //subnetMask
        ids.add(Short.valueOf("14"));
        //gatewayAddress
        ids.add(Short.valueOf("15"));
        //ipFrom
        ids.add(Short.valueOf("16"));
        //cameraPort
        ids.add(Short.valueOf("9537"));
        //cameraIP
        ids.add(Short.valueOf("9538"));
        //cameraLocalPort
        ids.add(Short.valueOf("9539"));
        //cameraUserName
        ids.add(Short.valueOf("9540"));
        //cameraPassword
        ids.add(Short.valueOf("9541"));
        //cameraBrand
        ids.add(Short.valueOf("9542"));
        //showContentLineNum
        ids.add(Short.valueOf("9543"));
        //line1content
        ids.add(Short.valueOf("9544"));
        //line1XCoordinate
        ids.add(Short.valueOf("9545"));
        //line1YCoordinate
        ids.add(Short.valueOf("9546"));
        //line2content
        ids.add(Short.valueOf("9547"));
        //line2XCoordinate
        ids.add(Short.valueOf("9548"));
        //line2YCoordinate
        ids.add(Short.valueOf("9549"));
        //line3content
        ids.add(Short.valueOf("9550"));
        //line3XCoordinate
        ids.add(Short.valueOf("9551"));
        //line3YCoordinate
        ids.add(Short.valueOf("9552"));
        //line4content
        ids.add(Short.valueOf("9553"));
        //line4XCoordinate
        ids.add(Short.valueOf("9554"));
        //line4YCoordinate
        ids.add(Short.valueOf("9555"));

        //模组地址
        ids.add(Short.valueOf("9370"));

        return neatenIDsCall(ids);
    }

    /**
     * 解析返回的设备参数
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        // Every ID read below must be in dataMap. A missing key makes requireNonNull or the String
        // constructor throw NullPointerException, so the reply must answer the full
        // callDeviceParam list.
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        //模组地址
        deviceConfigSetBean.setAddress(CodeUtils.getHexString(dataMap.get(Short.valueOf("9370"))));
        //版本
        String version = Integer.toHexString(Objects.requireNonNull(dataMap.get(Short.valueOf("3446")))[0]) + "." + Integer.toHexString(Objects.requireNonNull(dataMap.get(Short.valueOf("3446")))[1]);
        deviceConfigSetBean.setVersion("V" + version);
        //控制器密码
        deviceConfigSetBean.setPassWord(new String(dataMap.get(Short.valueOf("5606")), StandardCharsets.US_ASCII));
        //IP配置  静态IP/动态IP
        deviceConfigSetBean.setIpFrom(Objects.requireNonNull(dataMap.get(Short.valueOf("16")))[0]);
        //静态IP
        StringBuilder staticIP = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get(Short.valueOf("13"))).length; i++) {
            staticIP.append(((short) (Objects.requireNonNull(dataMap.get(Short.valueOf("13")))[i] & 0xff))).append(".");
        }
        if (staticIP.toString().endsWith(".")) {
            staticIP = new StringBuilder(staticIP.substring(0, staticIP.length() - 1));
        }
        deviceConfigSetBean.setStaticIP(staticIP.toString());
        //子网掩码
        StringBuilder subnetMask = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get(Short.valueOf("14"))).length; i++) {
            subnetMask.append(((short) (Objects.requireNonNull(dataMap.get(Short.valueOf("14")))[i] & 0xff))).append(".");
        }
        if (subnetMask.toString().endsWith(".")) {
            subnetMask = new StringBuilder(subnetMask.substring(0, subnetMask.length() - 1));
        }
        deviceConfigSetBean.setSubnetMask(subnetMask.toString());

        //网关地址
        StringBuilder gatewayAddress = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get(Short.valueOf("15"))).length; i++) {
            gatewayAddress.append(((short) (Objects.requireNonNull(dataMap.get(Short.valueOf("15")))[i] & 0xff))).append(".");
        }
        if (gatewayAddress.toString().endsWith(".")) {
            gatewayAddress = new StringBuilder(gatewayAddress.substring(0, gatewayAddress.length() - 1));
        }
        deviceConfigSetBean.setGatewayAddress(gatewayAddress.toString());

        //摄像机：摄像机端口*
        deviceConfigSetBean.setCameraPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(Short.valueOf("9537"))), 0));

        //摄像机：摄像机IP/域名*
        StringBuilder cameraIP = new StringBuilder();
        for (int i = 0; i < Objects.requireNonNull(dataMap.get(Short.valueOf("9538"))).length; i++) {
            cameraIP.append(((short) (Objects.requireNonNull(dataMap.get(Short.valueOf("9538")))[i] & 0xff))).append(".");
        }
        if (cameraIP.toString().endsWith(".")) {
            cameraIP = new StringBuilder(cameraIP.substring(0, cameraIP.length() - 1));
        }
        deviceConfigSetBean.setCameraIP(cameraIP.toString());

        //摄像机：摄像机本地端口*
        deviceConfigSetBean.setCameraLocalPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(Short.valueOf("9539"))), 0));

        //摄像机：摄像机用户名*
        //摄像机：摄像机密码*
        try {
            // Text fields are decoded as GBK, and UnsupportedEncodingException is rethrown
            // unchecked. A missing key here fails with NullPointerException from the String
            // constructor, since requireNonNull is not used.
            deviceConfigSetBean.setCameraUserName(new String(dataMap.get(Short.valueOf("9540")), "GBK"));
            deviceConfigSetBean.setCameraPassword(new String(dataMap.get(Short.valueOf("9541")), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        //摄像机：摄像头品牌*
        deviceConfigSetBean.setCameraBrand(Objects.requireNonNull(dataMap.get(Short.valueOf("9542")))[0]);

        //显示：显示内容行数*
        deviceConfigSetBean.setShowContentLineNum(Objects.requireNonNull(dataMap.get(Short.valueOf("9543")))[0]);

        //显示：第一行内容*
        //显示：第一行X坐标*
        //显示：第一行Y坐标*
        //显示：第二行内容*
        //显示：第二行X坐标*
        //显示：第二行Y坐标*
        //显示：第三行内容*
        //显示：第三行X坐标*
        //显示：第三行Y坐标*
        //显示：第四行内容*
        //显示：第四行X坐标*
        //显示：第四行Y坐标*
        try {
            deviceConfigSetBean.setLine1content(new String(dataMap.get(Short.valueOf("9544")), "GBK"));
            deviceConfigSetBean.setLine1XCoordinate(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(Short.valueOf("9545"))), 0));
            deviceConfigSetBean.setLine1YCoordinate(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(Short.valueOf("9546"))), 0));

            deviceConfigSetBean.setLine2content(new String(dataMap.get(Short.valueOf("9547")), "GBK"));
            deviceConfigSetBean.setLine2XCoordinate(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(Short.valueOf("9548"))), 0));
            deviceConfigSetBean.setLine2YCoordinate(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(Short.valueOf("9549"))), 0));

            deviceConfigSetBean.setLine3content(new String(dataMap.get(Short.valueOf("9550")), "GBK"));
            deviceConfigSetBean.setLine3XCoordinate(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(Short.valueOf("9551"))), 0));
            deviceConfigSetBean.setLine3YCoordinate(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(Short.valueOf("9552"))), 0));

            deviceConfigSetBean.setLine4content(new String(dataMap.get(Short.valueOf("9553")), "GBK"));
            deviceConfigSetBean.setLine4XCoordinate(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(Short.valueOf("9554"))), 0));
            deviceConfigSetBean.setLine4YCoordinate(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get(Short.valueOf("9555"))), 0));

        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return deviceConfigSetBean;
    }

    /**
     * 召唤楼层参数
     */
    public static byte[] callFloorParam() {
        // Six IDs give length 6*2+8 = 20 and a 30-byte frame; getFloorParamBean decodes the reply.
        List<Short> ids = new ArrayList<>();
        //总楼层数
        ids.add(Short.valueOf("9556"));
        //底楼
        ids.add(Short.valueOf("9557"));
        //是否有校准
        ids.add(Short.valueOf("9558"));
        //是否启动自动层楼校准
        ids.add(Short.valueOf("9559"));
        //楼层校准气压1
        ids.add(Short.valueOf("9561"));
        //楼层校准气压2
        ids.add(Short.valueOf("9562"));

        return neatenIDsCall(ids);
    }

    /**
     * 解析返回的楼层参数
     */
    public static FloorParamBean getFloorParamBean(Map<Short, byte[]> realTimeValues) {
        FloorParamBean floorParamBean = new FloorParamBean();

        // Floor counts are read with getShortBigU, while the two calibration values below use
        // getShortBig and so can come out negative.
        floorParamBean.setTotalFloorCount(CodeUtils.getShortBigU(Objects.requireNonNull(realTimeValues.get(Short.valueOf("9556"))), 0));
        floorParamBean.setGroundFloor(CodeUtils.getShortBigU(Objects.requireNonNull(realTimeValues.get(Short.valueOf("9557"))), 0));
        // These two IDs are read without requireNonNull, so a missing key throws
        // NullPointerException when indexed.
        floorParamBean.setFloorCalibrationState(realTimeValues.get((short) 9558)[0]);
        floorParamBean.setAutomaticCalibrationState(realTimeValues.get((short) 9559)[0]);
        floorParamBean.setFloorCalibration1(CodeUtils.getShortBig(Objects.requireNonNull(realTimeValues.get(Short.valueOf("9561"))), 0));
        floorParamBean.setFloorCalibration2(CodeUtils.getShortBig(Objects.requireNonNull(realTimeValues.get(Short.valueOf("9562"))), 0));
        return floorParamBean;
    }


    /**
     * 设置设备参数
     */
    public static byte[] setParams(List<OneparanBean> list) {
        // Builds one 0x06 write frame for the whole list: header, two-byte entry count, each entry
        // from getBytes, then the trailer. The length is patched in once the payload size is
        // known.
        List<Byte> bs = new ArrayList<>();
        //起始字
        bs.add((byte) 0xaa);
        //协议版本
        bs.add((byte) 0x01);

        // Offset 2 is 0x00 in every request built in this class.
        bs.add((byte) 0x00);
        //长度高8
        bs.add((byte) 0x00);
        //长度低8
        bs.add((byte) 0x00);

        //数据结尾导位高8
        bs.add((byte) 0x00);
        //数据结尾导位低8
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //用户码
        bs.add((byte) 0x30);
        //功能码
        bs.add((byte) 0x06);

        // The count written at offsets 11–12 is list.size().
        byte[] numbs = CodeUtils.getBytesBig((short) list.size());

        for (Byte numb : numbs) {
            bs.add(numb);
        }

        for (int i = 0; i < list.size(); i++) {
            // A null bean makes getBytes return null, so it adds no bytes.
            byte[] bs1 = getBytes(list.get(i));
            if (bs1 != null) {
                for (byte b : bs1) {
                    bs.add(b);
                }
            }
        }

        // The length counts from offset 5 to the end of the payload, so it must be taken before
        // the trailer is appended. With one INT8U bean there are 11 header bytes, 2 count bytes
        // and a 4-byte entry, so 17 - 5 = 12 and the final frame is 22 bytes. Offsets 3–4 held
        // zeros until now.
        byte[] be = CodeUtils.getBytesBig((short) (bs.size() - 5));
        bs.set(3, be[0]);
        bs.set(4, be[1]);

        //数据结尾导位高8
        bs.add((byte) 0x00);
        //数据结尾导位低8
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //结束字
        bs.add((byte) 0x16);

        // Copies the boxed list into the array that getCmdByteArray fills in place.
        byte[] cmd = new byte[bs.size()];
        for (int j = 0; j < bs.size(); j++) {
            cmd[j] = bs.get(j);
        }
        return getCmdByteArray(cmd);
    }

    /**
     * 设备操作
     */
    public static byte[] deviceAction(short workId, byte value) {
        // Writes one ID with a one-byte value as a 0x06 frame. The bytes match what setParams
        // produces for a single INT8U entry with the same id and value.
        List<Byte> bs = new ArrayList<>();
        //起始字
        bs.add((byte) 0xaa);
        //协议版本
        bs.add((byte) 0x01);

        bs.add((byte) 0x00);

        // The entry is built first in bs2 so its size is known for the length field. It holds 2 id
        // bytes, 1 length byte and 1 data byte, so the length is 4 + 6 + 2 = 12: six header bytes
        // at offsets 5–10, the two-byte quantity and the entry.
        List<Byte> bs2 = new ArrayList<>();
        //作用
        byte[] work = new byte[]{value};
        //id
        byte[] id = CodeUtils.getBytesBig(workId);
        for (byte val : id) {
            bs2.add(val);
        }
        //数据长度  例子：01=1byte数据
        bs2.add((byte) 0x01);
        //数据
        bs2.add(work[0]);


        //长度：从第5字节起至数据结束
        byte[] len = CodeUtils.getBytesBig((short) (bs2.size() + 6 + 2));
        bs.add(len[0]);
        bs.add(len[1]);

        //数据结尾导位高8
        bs.add((byte) 0x00);
        //数据结尾导位低8
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //用户码
        bs.add((byte) 0x30);
        //功能码
        bs.add((byte) 0x06);
        // The quantity matches the single entry held in bs2.
        int quantity = 1;//操作数量
        byte[] qua = CodeUtils.getBytesBig((short) quantity);
        bs.add(qua[0]);
        bs.add(qua[1]);

        //组合2
        bs.addAll(bs2);

        //数据结尾导位高8
        bs.add((byte) 0x00);
        //数据结尾导位低8
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //结束字
        bs.add((byte) 0x16);

        byte[] cmd = new byte[bs.size()];
        for (int j = 0; j < bs.size(); j++) {
            cmd[j] = bs.get(j);
        }
        return getCmdByteArray(cmd);
    }


    /**
     * 时钟校对
     * 功能码：04
     */
    public static byte[] timingDevice() {
        // 20-byte frame. The length 0x0a covers the six header bytes plus four data bytes at
        // offsets 11–14, and the five trailer bytes sit at 15–19.
        byte[] cmd = new byte[]{
                (byte) 0xaa, 0x01, 0x00, 0x00, 0x0a,
                0x00, 0x00, 0x00, 0x00, 0x30, 0x04,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00,
        };
        // The current time in seconds (DateUtil.currentTimeZoneMillisLong divided by 1000) is
        // encoded by CodeUtils.getBytesIntBigU and copied in from offset 11. It must be in place
        // before getCmdByteArray, because the checksum and CRC are computed over it.
        byte[] dates = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000);
        System.arraycopy(dates, 0, cmd, 11, dates.length);
        return getCmdByteArray(cmd);
    }


    /**
     * 解析实时数据
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) {
        // Returns an empty list unless byte 0 is 0x55 and the function code is 0x09. In replies
        // the function code is read at offset 12, two bytes later than in requests, and entries
        // start at 16.
        List<RealTimeValue> results = new ArrayList<>();
        results.clear();
        byte[] cmd = data;
        //判定是否是开始符(0x55)
        if (cmd[0] != (byte) 0x55) {
            return results;
        }
        byte funcCode = cmd[12];
        //判定功能码
        if (funcCode != 0x09) {
            return results;
        }
        //响应的个数
        int num = cmd[15];
        //开始读数据
        int index = 16;
        // The count is the single signed byte at offset 15, so a count above 127 reads as negative
        // and no entries are parsed. Each entry is two id bytes, one unsigned length byte and that
        // many value bytes. Within the value, val[1] is the type, data starts at val[2], and
        // val[0] is used only by type 0x0A.
        for (int i = 0; i < num; i++) {
            //读ID
            byte[] idb = {(byte) (cmd[index] & 0xff), (byte) (cmd[index + 1] & 0xff)};
            short id = CodeUtils.getShortBig(idb, 0);
            //读数据长度
            int valLen = (short) (cmd[index + 2] & 0xff);
            //读数据
            byte[] val = new byte[valLen];
            // Throws ArrayIndexOutOfBoundsException if an entry's length runs past the end of
            // data.
            System.arraycopy(cmd, index + 3, val, 0, val.length);
            for (int j = 0; j < val.length; j++) {
                val[j] = (byte) (val[j] & 0xff);
            }
            //指向下一个数据起始序
            index += valLen + 3;

            //开始识别数据类型
            byte dataType = val[1];
            if (id == (short) 15000) {
                Log.i("datatype", "--->" + dataType);
            }
            String value = null;
            // index has already moved past this entry, so an entry that fails to decode is dropped
            // without losing the start of the next one.
            try {
                // Types 0x00–0x07 read a signed or unsigned integer, a float or a double starting
                // at val[2]. Any type not listed, or a 0x08 byte other than 0 to 2, leaves value
                // null, and the entry is still added with that null.
                switch (dataType) {
                    case 0x00:
                        value = val[2] + "";
                        break;
                    case 0x01:
                        // Adds 256 to a negative byte to get 0..255, so 0xC8 reads as -56 and
                        // becomes 200.
                        if (val[2] < 0) {
                            value = (val[2] + 256) + "";
                        } else {
                            value = val[2] + "";
                        }
                        break;
                    case 0x02:
                        value = CodeUtils.getShortBig(val, 2) + "";
                        break;
                    case 0x03:
                        value = CodeUtils.getShortBigU(val, 2) + "";
                        break;
                    case 0x04:
                        value = CodeUtils.getIntBig(val, 2) + "";
                        break;
                    case 0x05:
                        value = CodeUtils.getIntBigU(val, 2) + "";
                        break;
                    case 0x06:
                        value = CodeUtils.getFloatBig(val, 2) + "";
                        break;
                    case 0x07:
                        value = CodeUtils.getDoubleBig(val, 2) + "";
                        break;
                    case 0x08:
                        if (val[2] == 0x00) {
                            value = "0";
                        } else if (val[2] == 0x01) {
                            value = "1";
                        } else if (val[2] == 0x02) {
                            value = "2";
                        }
                        break;
                    case 0x09:
                        // Two 16-bit values, at offsets 2 and 4, joined by ";".
                        value = CodeUtils.getShortBig(val, 2) + ";" + CodeUtils.getShortBig(val, 4);
                        break;
                    case 0x0A:
                        // val[0] sets how many trailing bytes are dropped before GBK decoding: 4
                        // for 0x01, 9 for 0x02, 13 for 0x03, none otherwise. A 20-byte value with
                        // val[0] = 0x02 decodes 20 - 2 - 9 = 9 bytes from offset 2. A value
                        // shorter than 2 + mark gives a negative size, and
                        // NegativeArraySizeException is not caught here.
                        int mark = 0;
                        switch (val[0]) {
                            case 0x01:
                                mark = 4;
                                break;
                            case 0x03:
                                mark = 13;
                                break;
                            case 0x02:
                                mark = 9;
                                break;
                        }
                        byte[] strVal = new byte[val.length - 2 - mark];
                        System.arraycopy(val, 2, strVal, 0, strVal.length);
                        value = new String(strVal, "GBK");
                        break;
                    case 0x0B:
                        // val[10] chooses how the two 4-byte values at offsets 2 and 6 are read:
                        // as floats for 0x00 and 0x03, as ints for 0x01 and 0x02. Any other byte
                        // leaves value null.
                        switch (val[10]) {
                            case 0x00:
                                value = "经度：" + CodeUtils.getFloatBig(val, 2) + "\n纬度：" + CodeUtils.getFloatBig(val, 6);
                                break;
                            case 0x01:
                            case 0x02:
                                value = "经度：" + CodeUtils.getIntBig(val, 2) + "\n纬度：" + CodeUtils.getIntBig(val, 6);
                                break;
                            case 0x03:
                                value = "经度：" + CodeUtils.getFloatBig(val, 2) + "\n纬度：" + CodeUtils.getFloatBig(val, 6);
                                break;
                        }
                        break;
                }
                results.add(new RealTimeValue(id, dataType, value));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return results;
    }

    /**
     * 将参数类整合到一个byte数组中
     */
    public static byte[] getBytes(OneparanBean bean) {
        // Each entry is two id bytes, a one-byte length, then the data. A null bean returns null,
        // which setParams skips.
        if (bean == null) {
            return null;
        }
        List<Byte> parms = new ArrayList<>();

        byte[] ids = CodeUtils.getBytesBig(bean.id);
        parms.add(ids[0]);
        parms.add(ids[1]);
        // The type is matched ignoring case and surrounding spaces; a null dataType throws
        // NullPointerException.
        String type = bean.dataType.trim();
        // The value is parsed as a short and cut to one byte, so "200" sends 0xC8 and "-1" sends
        // 0xFF. In every numeric branch, an empty or null value sends 0 and other text that fails
        // to parse throws IllegalArgumentException.
        if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {
            short value = 0;
            try {
                value = Short.parseShort(bean.value);
            } catch (Exception e) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
            }
            parms.add((byte) 0x01);
            parms.add((byte) value);
        } else if (type.equalsIgnoreCase("INT16S")) {
            short value = 0;
            try {
                value = Short.parseShort(bean.value);
            } catch (Exception e) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
            }
            byte[] vas = CodeUtils.getBytesBig(value);
            parms.add((byte) vas.length);

            for (byte val : vas) {
                parms.add(val);
            }

        } else if (type.equalsIgnoreCase("INT16U")) {
            int value = 0;
            try {
                value = Integer.parseInt(bean.value);
            } catch (Exception e) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
            }
            byte[] vas = CodeUtils.getBytesBigShortU(value);
            parms.add((byte) vas.length);

            for (byte val : vas) {
                parms.add(val);
            }
        } else if (type.equalsIgnoreCase("INT16VERSION")) {
            // INT16VERSION sends only a length byte of 0 with no data, whatever the value.
            parms.add((byte) 0x00);
        } else if (type.equalsIgnoreCase("INT32S")) {
            int value = 0;
            try {
                value = Integer.parseInt(bean.value);
            } catch (Exception e) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
            }
            byte[] vas = CodeUtils.getBytesBig(value);
            parms.add((byte) vas.length);

            for (byte val : vas) {
                parms.add(val);
            }
        } else if (type.equalsIgnoreCase("INT32U")) {
            // INT32U parses as a long, so values above Integer.MAX_VALUE, such as "3000000000",
            // pass the parse before getBytesIntBigU encodes them.
            long value = 0;
            try {
                value = Long.parseLong(bean.value);
            } catch (Exception e) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
            }
            byte[] vas = CodeUtils.getBytesIntBigU(value);
            parms.add((byte) vas.length);

            for (byte val : vas) {
                parms.add(val);
            }
        } else if (type.equalsIgnoreCase("FLOAT")) {
            float value = 0f;
            try {
                value = Float.parseFloat(bean.value);
            } catch (Exception e) {
                if (!TextUtils.isEmpty(bean.value)) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
            }
            byte[] vas = CodeUtils.getBytesBig(value);
            parms.add((byte) vas.length);

            for (byte val : vas) {
                parms.add(val);
            }

        } else if (type.equalsIgnoreCase("CHAR")) {

            // Only the first character is sent. An empty value throws
            // StringIndexOutOfBoundsException and a null one throws NullPointerException.
            byte val = CodeUtils.getByte(bean.value.charAt(0));
            parms.add((byte) 0x01);
            parms.add(val);

        } else if (type.equalsIgnoreCase("STRING")) {
            try {
                // The length is cast to one byte, so text over 255 GBK bytes wraps: 300 bytes
                // sends length 44 followed by all 300 bytes. If GBK is unsupported, the entry ends
                // after the id bytes.
                byte[] vals = bean.value.getBytes("GBK");
                parms.add((byte) vals.length);
                for (byte val : vals) {
                    parms.add(val);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else if (type.equalsIgnoreCase("PASSWORD")) {
            // US-ASCII encoding replaces each character outside ASCII with '?', so the byte count
            // equals the character count.
            byte[] passW = bean.value.getBytes(StandardCharsets.US_ASCII);
            parms.add((byte) passW.length);
            for (byte val : passW) {
                parms.add(val);
            }
        } else if (type.equalsIgnoreCase("HEXSTRING") || type.equalsIgnoreCase("BCD")) {
            // The bytes come from CodeUtils.getBytes on the text, prefixed by their count.
            byte[] weeks = CodeUtils.getBytes(bean.value);
            parms.add((byte) weeks.length);
            for (byte week : weeks) {
                parms.add(week);
            }
        } else if (type.equalsIgnoreCase("IP")) {
            String ip = bean.value.trim();
            if (TextUtils.isEmpty(ip)) {
                ip = "";
            }
            String[] ips = TextUtils.isEmpty(ip) ? new String[0] : ip.split("\\.");

            parms.add((byte) ips.length);
            for (String s : ips) {
                short ipPart = 0;
                try {
                    ipPart = Short.parseShort(s);
                } catch (Exception e) {
                }
                parms.add((byte) ipPart);
            }
        }


        // A type that matches no branch leaves only the two id bytes, with no length byte.
        byte[] end = new byte[parms.size()];
        for (int i = 0; i < parms.size(); i++) {
            end[i] = parms.get(i);
        }
        return end;
    }

    /**
     * Builds a 0x05 read request: header, two-byte count, each ID as two bytes, then the trailer.
     * n IDs give a frame of 18 + 2n bytes, so 2 IDs give length 2*2+8 = 12 and 22 bytes in all.
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> bs = new ArrayList<>();
        short num = (short) ids.size();

        //起始字
        bs.add((byte) 0xaa);
        //协议版本
        bs.add((byte) 0x01);

        bs.add((byte) 0x00);

        //长度：从第5字节起至数据结束
        byte[] length = CodeUtils.getBytesBig((short) (num * 2 + 6 + 2));
        bs.add(length[0]);
        bs.add(length[1]);

        //数据结尾导位高8
        bs.add((byte) 0x00);
        //数据结尾导位低8
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //用户码
        bs.add((byte) 0x30);
        //功能码
        bs.add((byte) 0x05);

        byte[] numbs = CodeUtils.getBytesBig(num);

        for (Byte numb : numbs) {
            bs.add(numb);
        }

        for (Short id : ids) {

            byte[] bytes = CodeUtils.getBytesBig(id);

            bs.add(bytes[0]);
            bs.add(bytes[1]);
        }

        //数据结尾导位高8
        bs.add((byte) 0x00);
        //数据结尾导位低8
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //扩展
        bs.add((byte) 0x00);
        //结束字
        bs.add((byte) 0x16);

        byte[] cmd = new byte[bs.size()];
        for (int i = 0; i < bs.size(); i++) {
            cmd[i] = bs.get(i);
        }
        return getCmdByteArray(cmd);
    }

    /**
     * 解析返回的id数据集合
     */

    public static Map<Short, byte[]> getDataMap(byte[] data) {
        // Turns a reply into a map from id to raw value bytes. The length at offset 5, minus the
        // six header bytes, gives the payload size, which is copied from offset 13, right after
        // the function code at 12. A length of 16, for example, copies 10 bytes: a two-byte count
        // followed by entries. The start byte and function code are not examined here.
        Map<Short, byte[]> results = new HashMap<>();
        results.clear();
        int lenValus = CodeUtils.getShortBigU(data, 5) - 6;
        byte[] vals = new byte[lenValus];//获得数据的长度
        System.arraycopy(data, 13, vals, 0, vals.length);
        // Entries use the same id, length and value layout as readRealTimeData, but values are
        // kept as raw bytes with no type decoding. A repeated id overwrites the earlier value.
        short quantity = CodeUtils.getShortBig(vals, 0);//获得数据的数量
        int index = 2;

        for (int j = 0; j < quantity; j++) {
            //读ID
            byte[] idb = {(byte) (vals[index] & 0xff), (byte) (vals[index + 1] & 0xff)};
            short id = CodeUtils.getShortBig(idb, 0);
            //读数据长度
            int valLen = (short) (vals[index + 2] & 0xff);
            //读数据
            byte[] val = new byte[valLen];
            System.arraycopy(vals, index + 3, val, 0, val.length);
            for (int i = 0; i < val.length; i++) {
                val[i] = (byte) (val[i] & 0xff);
            }
            index += 3 + valLen;
            results.put(id, val);
        }
        return results;
    }

    /**
     * 获取cmd命令的byte数组
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // Fills the last five bytes of cmd in place and returns the same array: two bytes from the
        // key table, two CRC bytes, then end byte 22 (0x16). The key bytes are written first
        // because getCRC is given the first length-3 bytes, which include them.
        int dwsum = getdwsum(cmd);//得到校验位
        byte[] dws = CodeUtils.getBytesBigShortU(dwsum);
        cmd[cmd.length - 5] = dws[0];
        cmd[cmd.length - 4] = dws[1];

        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        cmd[cmd.length - 1] = 22;

        return cmd;
    }

    private static int getdwsum(byte[] bytes) {
        // Sums every byte before the trailer as unsigned, XORs the sum with a constant and takes
        // it mod 32 to pick an EncryKey entry. The sum is non-negative, so only its low five bits
        // and the constant's low five bits (01101) decide the index. The 0x09 poll frame sums to
        // 234 (low bits 01010), and 01010 XOR 01101 gives index 7.
        long dwsum = 0;
        for (int i = 0; i < (bytes.length - 5); i++) {
            int byteValue = bytes[i];
            // Java bytes are signed, so 0xaa reads as -86 and is corrected to 170.
            if (byteValue < 0) {
                byteValue += 256;
            }
            dwsum += byteValue;
        }
        dwsum ^= 0x78eafb8d;
        dwsum %= 32;
        return EncryKey[(int) dwsum];
    }
}
