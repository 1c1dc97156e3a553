/*
 * Assembles the byte frames sent to the device and decodes the frames it sends back. Outgoing
 * frames come from callRealTimeData, callDeviceParam/callChannelModuleParams (through
 * neatenIDsCall), setParams (through getBytes), deviceAction and timingDevice. Each begins 0xAA
 * 0x01, has a two-byte length at indices 3-4 and a command pair at 9-10, and ends in five bytes
 * that getCmdByteArray fills with a keyed checksum, a CRC16 and the end byte 0x16. Real-time
 * replies are split by readRealTimeData into typed text values, which getRealTimeData lays out as
 * ten display rows. Parameter replies are split by getDataMap into an id-to-bytes map, which
 * getDeviceParam or getChannelParams decode into beans. Each decoder reads the same ids its
 * matching request asks for.
 */
package com.dornera.indoorvoicealarm;

import android.text.TextUtils;
import android.util.Log;

import com.dornera.indoorvoicealarm.bean.ChannelParamSetBean;
import com.dornera.indoorvoicealarm.bean.DeviceConfigSetBean;
import com.dornera.indoorvoicealarm.bean.RealTimeDataBean;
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
 * All methods are static, and no instance state exists; the EncryKey table is the only shared
 * mutable value, and getdwsum reads it while getCmdByteArray finishes every outgoing frame.
 */
public class BlueToothCodeUtil {

    // 校验和使用的密钥表，共32项
    static int[] EncryKey = new int[32];


    /**
     * Returns a fixed 16-byte real-time data request; only its trailer is computed, and the
     * literal is created anew on each call, so callers get a fresh array every time.
     */
    public static byte[] callRealTimeData() {
        // Length bytes 3-4 hold 0x0006, which counts indices 5 through 10 (four zero bytes plus
        // the command pair 0x30 0x09); indices 11-15 are zero placeholders that getCmdByteArray
        // overwrites.
        byte[] bytes = {(byte) 0xAA, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x30, 0x09, 0x00, 0x00, 0x00, 0x00, 0x00};
        return getCmdByteArray(bytes);
    }

    /**
     * Turns decoded real-time items into ten display rows: row 0 for the signal value, row 1 for
     * the connection status, and rows 2-9 one per channel, each with two values and two online
     * flags. Rows are built fresh on every call, so anything absent from the input keeps the
     * constructor's empty strings. Items are applied in list order, a later item with the same id
     * overwrites an earlier one, and ids outside 0-33 are ignored.
     */
    public static List<RealTimeDataBean> getRealTimeData(List<RealTimeValue> list) {
        List<RealTimeDataBean> beanList = new ArrayList<>();
        beanList.clear();
        // Each row's position in the list equals its first constructor argument, and the switch
        // below addresses rows by that position, so inserting a row here would shift every channel
        // mapping.
        beanList.add(new RealTimeDataBean(0, "信号值", "", "", "", 1, 7, 7));
        beanList.add(new RealTimeDataBean(1, "连接状态", "", "", "", 1, 7, 7));
        beanList.add(new RealTimeDataBean(2, "通道1数据", "", "", "", 1, 6, 6));
        beanList.add(new RealTimeDataBean(3, "通道2数据", "", "", "", 1, 6, 6));
        beanList.add(new RealTimeDataBean(4, "通道3数据", "", "", "", 1, 6, 6));
        beanList.add(new RealTimeDataBean(5, "通道4数据", "", "", "", 1, 6, 6));
        beanList.add(new RealTimeDataBean(6, "通道5数据", "", "", "", 1, 6, 6));
        beanList.add(new RealTimeDataBean(7, "通道6数据", "", "", "", 1, 6, 6));
        beanList.add(new RealTimeDataBean(8, "通道7数据", "", "", "", 1, 6, 6));
        beanList.add(new RealTimeDataBean(9, "通道8数据", "", "", "", 1, 6, 6));
        // Nothing is validated up front; each case parses its own value, and one bad value throws
        // out of the whole method and discards the rows built so far.
        for (RealTimeValue oneRealTimeBean : list) {
            switch (oneRealTimeBean.getId()) {
                case 0:
                    beanList.get(0).setRealTimeValue(oneRealTimeBean.getValue());
                    break;
                case 1:
                    // Byte.parseByte throws NumberFormatException for a null, empty or non-numeric
                    // value or one outside -128..127, and readRealTimeData yields a null value for
                    // types it does not decode, so a status item of such a type throws here.
                    String value = oneRealTimeBean.getValue();
                    byte status = Byte.parseByte(value);
                    // Only statuses 0 to 3 set text, status 3 showing the texts of 1 and 2
                    // together; any other number leaves the row as constructed.
                    if (status == 0) {
                        beanList.get(1).setRealTimeValue("无连接");
                    } else if (status == 1) {
                        beanList.get(1).setRealTimeValue("4G上传数据正常");
                    } else if (status == 2) {
                        beanList.get(1).setRealTimeValue("读取数据正常");
                    } else if (status == 3) {
                        beanList.get(1).setRealTimeValue("4G上传数据正常 读取数据正常");
                    }
                    break;
                // Ids 2-17 carry channel values: an even id goes to value1 and an odd id to value2
                // of row id/2 + 1, e.g. id 2 goes to row 2 value1 and id 5 to row 3 value2. Empty
                // or null values are skipped, so the row keeps its empty string.
                case 2:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(2).setValue1(oneRealTimeBean.getValue());
                    }
                    break;
                // Ids 18-33 carry online flags in the same layout shifted by 16: an even id sets
                // online1 and an odd id sets online2 of row (id-16)/2 + 1, e.g. id 18 sets row 2
                // online1 and id 33 sets row 9 online2. There is no empty check here, so
                // Integer.parseInt throws on a null or non-numeric value.
                case 18:
                    beanList.get(2).setOnline1(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 3:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(2).setValue2(oneRealTimeBean.getValue());
                    }
                    break;
                case 19:
                    beanList.get(2).setOnline2(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 4:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(3).setValue1(oneRealTimeBean.getValue());
                    }
                    break;
                case 20:
                    beanList.get(3).setOnline1(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 5:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(3).setValue2(oneRealTimeBean.getValue());
                    }
                    break;
                case 21:
                    beanList.get(3).setOnline2(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 6:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(4).setValue1(oneRealTimeBean.getValue());
                    }
                    break;
                case 22:
                    beanList.get(4).setOnline1(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 7:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(4).setValue2(oneRealTimeBean.getValue());
                    }
                    break;
                case 23:
                    beanList.get(4).setOnline2(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 8:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(5).setValue1(oneRealTimeBean.getValue());
                    }
                    break;
                case 24:
                    beanList.get(5).setOnline1(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 9:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(5).setValue2(oneRealTimeBean.getValue());
                    }
                    break;
                case 25:
                    beanList.get(5).setOnline2(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 10:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(6).setValue1(oneRealTimeBean.getValue());
                    }
                    break;
                case 26:
                    beanList.get(6).setOnline1(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 11:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(6).setValue2(oneRealTimeBean.getValue());
                    }
                    break;
                case 27:
                    beanList.get(6).setOnline2(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 12:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(7).setValue1(oneRealTimeBean.getValue());
                    }
                    break;
                case 28:
                    beanList.get(7).setOnline1(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 13:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(7).setValue2(oneRealTimeBean.getValue());
                    }
                    break;
                case 29:
                    beanList.get(7).setOnline2(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 14:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(8).setValue1(oneRealTimeBean.getValue());
                    }
                    break;
                case 30:
                    beanList.get(8).setOnline1(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 15:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(8).setValue2(oneRealTimeBean.getValue());
                    }
                    break;
                case 31:
                    beanList.get(8).setOnline2(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 16:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(9).setValue1(oneRealTimeBean.getValue());
                    }
                    break;
                case 32:
                    beanList.get(9).setOnline1(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                case 17:
                    if (!TextUtils.isEmpty(oneRealTimeBean.getValue())) {
                        beanList.get(9).setValue2(oneRealTimeBean.getValue());
                    }
                    break;
                case 33:
                    beanList.get(9).setOnline2(Integer.parseInt(oneRealTimeBean.getValue()));
                    break;
                default:
                    break;
            }
        }

        return beanList;
    }

    /**
     * Builds a read request for the 37 device-level parameter ids below through neatenIDsCall.
     * getDeviceParam looks up every one of these ids, and for all but the address a missing entry
     * makes it throw NullPointerException, so an id added or removed here must be changed there
     * too.
     */
    public static byte[] callDeviceParam() {
        List<Short> ids = new ArrayList<>();
        // The reply is decoded into a map keyed by id, so the order of this list does not matter
        // to getDeviceParam.
        ids.add((short) 0x12df);
        ids.add((short) 0x0013);
        ids.add((short) 0x0014);
        ids.add((short) 0x0015);
        ids.add((short) 0x0d76);
        ids.add((short) 0x0d91);
        ids.add((short) 0x0d92);
        ids.add((short) 0x12e3);
        ids.add((short) 0x12e5);
        ids.add((short) 0x12e6);
        ids.add((short) 0x15e6);
        ids.add((short) 0x16f6);
        ids.add((short) 0x1aa1);
        ids.add((short) 0x1581);
        ids.add((short) 0x0016);
        ids.add((short) 0x0017);
        ids.add((short) 0x0018);
        ids.add((short) 0x0019);
        ids.add((short) 0x001a);
        ids.add((short) 0x1a94);
        ids.add((short) 0x1a95);
        ids.add((short) 0x1a96);
        ids.add((short) 0x1a91);
        ids.add((short) 0x1a92);
        ids.add((short) 0x1a97);
        ids.add((short) 0x1a98);
        ids.add((short) 0x1b58);
        ids.add((short) 0x1a87);
        ids.add((short) 0x1a88);
        ids.add((short) 0x1a89);
        ids.add((short) 0x1a8a);
        ids.add((short) 0x1a8b);
        ids.add((short) 0x1a8c);
        ids.add((short) 0x1a8d);
        ids.add((short) 0x1a8e);
        ids.add((short) 0x1a8f);
        ids.add((short) 0x1a90);
        // neatenIDsCall writes 6 + 2 + 2*37 = 82 as the length, and the frame is 13 + 74 + 5 = 92
        // bytes.
        return neatenIDsCall(ids);
    }

    /**
     * Decodes the getDataMap result of a callDeviceParam reply into a DeviceConfigSetBean. Text
     * fields are decoded as GBK, except the work periods and password, which use US-ASCII. Numeric
     * fields are read by CodeUtils helpers at offset 0 of each entry's own byte array, not of the
     * frame. Single-byte flags are stored as raw signed bytes. Every field except the address
     * throws NullPointerException when its id is absent.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean bean = new DeviceConfigSetBean();
        // The address is kept as the hex text of its raw bytes rather than converted to a number
        // or decoded text.
        bean.setAddress(CodeUtils.getHexString(dataMap.get((short) 0x12df)));
        // If GBK is unsupported, the exception is only printed; the fields after the failing one
        // in this block stay unset, while the numeric fields below are still filled.
        try {
            bean.setIccid(new String(dataMap.get((short) 0x12e3), "GBK"));
            bean.setUrl(new String(dataMap.get((short) 0x0014), "GBK"));
            bean.setCommunicationServerUrl(new String(dataMap.get((short) 0x1a97), "GBK"));
            bean.setVoiceContent(new String(dataMap.get((short) 0x1aa1), "GBK"));
            bean.setAlarmPhoneNum1(new String(dataMap.get((short) 0x0016), "GBK"));
            bean.setAlarmPhoneNum2(new String(dataMap.get((short) 0x0017), "GBK"));
            bean.setAlarmPhoneNum3(new String(dataMap.get((short) 0x0018), "GBK"));
            bean.setAlarmPhoneNum4(new String(dataMap.get((short) 0x0019), "GBK"));
            bean.setAlarmPhoneNum5(new String(dataMap.get((short) 0x001a), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The ports and intervals use getShortBigU on the entry's own array starting at index 0.
        bean.setPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0015)), 0));
        bean.setCommunicationServerPort(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x1a98)), 0));
        bean.setGprsDataInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0013)), 0));
        bean.setPollingInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0d91)), 0));
        bean.setTimeout485(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x0d92)), 0));
        // The baud rate is read with getIntBigU instead of the short reader used by the
        // neighbouring fields.
        bean.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 0x12e5)), 0));
        // Parity, voice enable and the other enable flags keep only the first byte, stored signed,
        // so a byte 0xFF reads back as -1.
        bean.setParity_check(Objects.requireNonNull(dataMap.get((short) 0x12e6))[0]);
        bean.setVoiceEnable(Objects.requireNonNull(dataMap.get((short) 0x1581))[0]);
        bean.setFirstUploadDelay(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x16f6)), 0));
        bean.setBroadcastCirculationNumEnable(Objects.requireNonNull(dataMap.get((short) 0x1a94))[0]);
        // The cycle count, volume and speed are single bytes widened to unsigned by adding 256 to
        // negative values: 0xC8 is -56 as a Java byte and becomes 200, while non-negative bytes
        // pass through unchanged.
        bean.setBroadcastCirculationNum((short) (Objects.requireNonNull(dataMap.get((short) 0x1a95))[0] < 0 ? dataMap.get((short) 0x1a95)[0] + 256 : dataMap.get((short) 0x1a95)[0]));
        bean.setBroadcastInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x1a96)), 0));
        bean.setVolume((short) (Objects.requireNonNull(dataMap.get((short) 0x1a91))[0] < 0 ? dataMap.get((short) 0x1a91)[0] + 256 : dataMap.get((short) 0x1a91)[0]));
        bean.setSpeed((short) (Objects.requireNonNull(dataMap.get((short) 0x1a92))[0] < 0 ? dataMap.get((short) 0x1a92)[0] + 256 : dataMap.get((short) 0x1a92)[0]));
        bean.setNetworkInquiryInterval(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 0x1b58)), 0));
        // 工作时段字段
        bean.setWorking1Enable(Objects.requireNonNull(dataMap.get((short) 0x1a87))[0]);
        // Enable flags sit at ids 0x1a87, 0x1a89, 0x1a8b, 0x1a8d and 0x1a8f, and each period's
        // time text sits at the id right after its flag, as read below.
        bean.setWorking2Enable(Objects.requireNonNull(dataMap.get((short) 0x1a89))[0]);
        bean.setWorking3Enable(Objects.requireNonNull(dataMap.get((short) 0x1a8b))[0]);
        bean.setWorking4Enable(Objects.requireNonNull(dataMap.get((short) 0x1a8d))[0]);
        bean.setWorking5Enable(Objects.requireNonNull(dataMap.get((short) 0x1a8f))[0]);
        // The whole entry is decoded as US-ASCII, so bytes above 0x7F become the replacement
        // character and any trailing bytes the device sent remain in the string.
        bean.setWorkKeepTime1(new String(dataMap.get((short) 0x1a88), StandardCharsets.US_ASCII));
        bean.setWorkKeepTime2(new String(dataMap.get((short) 0x1a8a), StandardCharsets.US_ASCII));
        bean.setWorkKeepTime3(new String(dataMap.get((short) 0x1a8c), StandardCharsets.US_ASCII));
        bean.setWorkKeepTime4(new String(dataMap.get((short) 0x1a8e), StandardCharsets.US_ASCII));
        bean.setWorkKeepTime5(new String(dataMap.get((short) 0x1a90), StandardCharsets.US_ASCII));


        // getBytes encodes the PASSWORD type with the same US-ASCII charset, so ASCII text
        // survives a read-then-write cycle unchanged.
        bean.setPassword(new String(dataMap.get((short) 0x15e6), StandardCharsets.US_ASCII));

        // The version is built from the first two bytes of entry 0x0d76, each printed in hex
        // without padding: 0x01 and 0x23 give "V1.23", and 0x02 0x05 give "V2.5".
        // Integer.toHexString sees the byte widened with its sign, so a byte of 0x80 or more
        // prints as eight digits, such as ffffff80.
        String type = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0d76))[0]);
        String version = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 0x0d76))[1]);
        String versionCode = type + "." + version;
        bean.setVersion("V" + versionCode);
        return bean;
    }

    /**
     * Builds a read request for all per-channel parameters: 13 ids for each of 8 channels, 104 in
     * all, in the channel order getChannelParams decodes them. Within a channel the ids are
     * enable, id, num, the two S limits, analog1 upper and lower, analog2 upper and lower, the
     * three alarm texts and the order byte.
     */
    public static byte[] callChannelModuleParams() {

        List<Short> ids = new ArrayList<>();
        // From one channel to the next, enable/id/num advance by 4, analog1 limits by 0x19
        // (analog2 is always analog1 + 0x0b), the S limits by 2, and the alarm texts and order
        // byte by 1; e.g. channel 2 analog1 upper is 0xf8 + 0x19 = 0x111. Another channel needs
        // matching ids here and a matching block in getChannelParams.
        ids.add((short) 0x1bbc);
        ids.add((short) 0x1bbd);
        ids.add((short) 0x1bbe);
        ids.add((short) 0x21df);
        ids.add((short) 0x21e0);
        ids.add((short) 0x00f8);
        ids.add((short) 0x00f9);
        ids.add((short) 0x0103);
        ids.add((short) 0x0104);
        ids.add((short) 0x177f);
        ids.add((short) 0x21ef);
        ids.add((short) 0x17df);
        ids.add((short) 0x34e6);
        ids.add((short) 0x1bc0);
        ids.add((short) 0x1bc1);
        ids.add((short) 0x1bc2);
        ids.add((short) 0x21e1);
        ids.add((short) 0x21e2);
        ids.add((short) 0x0111);
        ids.add((short) 0x0112);
        ids.add((short) 0x011c);
        ids.add((short) 0x011d);
        ids.add((short) 0x1780);
        ids.add((short) 0x21f0);
        ids.add((short) 0x17e0);
        ids.add((short) 0x34e7);
        ids.add((short) 0x1bc4);
        ids.add((short) 0x1bc5);
        ids.add((short) 0x1bc6);
        ids.add((short) 0x21e3);
        ids.add((short) 0x21e4);
        ids.add((short) 0x012a);
        ids.add((short) 0x012b);
        ids.add((short) 0x0135);
        ids.add((short) 0x0136);
        ids.add((short) 0x1781);
        ids.add((short) 0x21f1);
        ids.add((short) 0x17e1);
        ids.add((short) 0x34e8);
        ids.add((short) 0x1bc8);
        ids.add((short) 0x1bc9);
        ids.add((short) 0x1bca);
        ids.add((short) 0x21e5);
        ids.add((short) 0x21e6);
        ids.add((short) 0x0143);
        ids.add((short) 0x0144);
        ids.add((short) 0x014e);
        ids.add((short) 0x014f);
        ids.add((short) 0x1782);
        ids.add((short) 0x21f2);
        ids.add((short) 0x17e2);
        ids.add((short) 0x34e9);
        ids.add((short) 0x1bcc);
        ids.add((short) 0x1bcd);
        ids.add((short) 0x1bce);
        ids.add((short) 0x21e7);
        ids.add((short) 0x21e8);
        ids.add((short) 0x015c);
        ids.add((short) 0x015d);
        ids.add((short) 0x0167);
        ids.add((short) 0x0168);
        ids.add((short) 0x1783);
        ids.add((short) 0x21f3);
        ids.add((short) 0x17e3);
        ids.add((short) 0x34ea);
        ids.add((short) 0x1bd0);
        ids.add((short) 0x1bd1);
        ids.add((short) 0x1bd2);
        ids.add((short) 0x21e9);
        ids.add((short) 0x21ea);
        ids.add((short) 0x0175);
        ids.add((short) 0x0176);
        ids.add((short) 0x0180);
        ids.add((short) 0x0181);
        ids.add((short) 0x1784);
        ids.add((short) 0x21f4);
        ids.add((short) 0x17e4);
        ids.add((short) 0x34eb);
        ids.add((short) 0x1bd4);
        ids.add((short) 0x1bd5);
        ids.add((short) 0x1bd6);
        ids.add((short) 0x21eb);
        ids.add((short) 0x21ec);
        ids.add((short) 0x018e);
        ids.add((short) 0x018f);
        ids.add((short) 0x0199);
        ids.add((short) 0x019a);
        ids.add((short) 0x1785);
        ids.add((short) 0x21f5);
        ids.add((short) 0x17e5);
        ids.add((short) 0x34ec);
        ids.add((short) 0x1bd8);
        ids.add((short) 0x1bd9);
        ids.add((short) 0x1bda);
        ids.add((short) 0x21ed);
        ids.add((short) 0x21ee);
        ids.add((short) 0x01a7);
        ids.add((short) 0x01a8);
        ids.add((short) 0x01b2);
        ids.add((short) 0x01b3);
        ids.add((short) 0x1786);
        ids.add((short) 0x21f6);
        ids.add((short) 0x17e6);
        ids.add((short) 0x34ed);
        // The length field becomes 6 + 2 + 2*104 = 216, and the frame is 13 + 208 + 5 = 226 bytes.
        return neatenIDsCall(ids);
    }

    /**
     * Decodes the getDataMap result of a callChannelModuleParams reply into eight
     * ChannelParamSetBean objects, where list index 0 is channel 1. Each block reads the same
     * fields from its own ids and then records those ids on the bean with
     * setPropertyDictionaryNumber. Every field except the hex id and the optional order byte
     * throws NullPointerException when its id is missing. An unsupported GBK charset is rethrown
     * as RuntimeException here, where getDeviceParam only prints it.
     */
    public static List<ChannelParamSetBean> getChannelParams(Map<Short, byte[]> map) {
        List<ChannelParamSetBean> list = new ArrayList<>();
        // 通道1
        ChannelParamSetBean channelBean0 = new ChannelParamSetBean();
        // Enable keeps the first byte as a signed byte. num is read with getShortBigU, and the six
        // limits with getFloatBig, each at offset 0 of the entry's own array.
        channelBean0.setEnable(Objects.requireNonNull(map.get((short) 0x1bbc))[0]);
        channelBean0.setId(CodeUtils.getHexString(map.get((short) 0x1bbd)));
        channelBean0.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x1bbe)), 0));
        channelBean0.setAnalog1upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0xf8)), 0));
        channelBean0.setAnalog1lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0xf9)), 0));
        channelBean0.setAnalog2upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x103)), 0));
        channelBean0.setAnalog2lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x104)), 0));
        channelBean0.setAnalog1Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21df)), 0));
        channelBean0.setAnalog2Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21e0)), 0));
        try {
            channelBean0.setUpperAlarmContent(new String(map.get((short) 0x177f), "GBK"));
            channelBean0.setSupperAlarmContent(new String(map.get((short) 0x21ef), "GBK"));
            channelBean0.setOfflineAlarmContent(new String(map.get((short) 0x17df), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // The order byte is optional: it is set only when the entry exists and holds at least one
        // byte, and otherwise the bean keeps its default, so replies without this id still decode.
        if (map.containsKey((short) 0x34e6) && (map.get((short) 0x34e6) != null && map.get((short) 0x34e6).length > 0)) {
            channelBean0.setAnalogOrder(Objects.requireNonNull(map.get((short) 0x34e6))[0]);
        }


        // Records each field's id in this fixed argument order, which differs from the request
        // order in callChannelModuleParams; every later block passes its own ids in this same
        // order.
        channelBean0.setPropertyDictionaryNumber(
                (short) 0x1bbc,// enable
                (short) 0x1bbd,// id
                (short) 0x34e6,// analogOrder
                (short) 0x1bbe,// num 平台对应的设备地址
                (short) 0x00f8,// analog1upper
                (short) 0x00f9,// analog1lower
                (short) 0x21df,// analog1Supper
                (short) 0x0103,// analog2upper
                (short) 0x0104,// analog2lower
                (short) 0x21e0,// analog2Supper
                (short) 0x177f, // alarmContent 上限报警内容
                (short) 0x21ef, // supperAlarmContent  超上限报警内容
                (short) 0x17df // offlineAlarmContent 离线报警内容
        );
        // Beans are appended in channel order, so a channel's bean sits at its channel number
        // minus one.
        list.add(channelBean0);
        // 通道2
        ChannelParamSetBean channelBean1 = new ChannelParamSetBean();

        // This block and the six after it mirror channel 1, with each id advanced by its
        // per-channel step (4, 0x19, 2 or 1 depending on the field).
        channelBean1.setEnable(Objects.requireNonNull(map.get((short) 0x1bc0))[0]);
        channelBean1.setId(CodeUtils.getHexString(map.get((short) 0x1bc1)));
        channelBean1.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x1bc2)), 0));
        channelBean1.setAnalog1upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x111)), 0));
        channelBean1.setAnalog1lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x112)), 0));
        channelBean1.setAnalog2upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x11c)), 0));
        channelBean1.setAnalog2lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x11d)), 0));
        channelBean1.setAnalog1Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21e1)), 0));
        channelBean1.setAnalog2Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21e2)), 0));
        try {
            channelBean1.setUpperAlarmContent(new String(map.get((short) 0x1780), "GBK"));
            channelBean1.setSupperAlarmContent(new String(map.get((short) 0x21f0), "GBK"));
            channelBean1.setOfflineAlarmContent(new String(map.get((short) 0x17e0), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        if (map.containsKey((short) 0x34e7) && (map.get((short) 0x34e7) != null && map.get((short) 0x34e7).length > 0)) {
            channelBean1.setAnalogOrder(Objects.requireNonNull(map.get((short) 0x34e7))[0]);
        }
        channelBean1.setPropertyDictionaryNumber(
                (short) 0x1bc0,// enable
                (short) 0x1bc1,// id
                (short) 0x34e7,// analogOrder
                (short) 0x1bc2,// num 平台对应的设备地址
                (short) 0x0111,// analog1upper
                (short) 0x0112,// analog1lower
                (short) 0x21e1,// analog1Supper
                (short) 0x011c,// analog2upper
                (short) 0x011d,// analog2lower
                (short) 0x21e2,// analog2Supper
                (short) 0x1780, // alarmContent 上限报警内容
                (short) 0x21f0, // supperAlarmContent  超上限报警内容
                (short) 0x17e0 // offlineAlarmContent 离线报警内容
        );
        list.add(channelBean1);
        // 通道3
        ChannelParamSetBean channelBean2 = new ChannelParamSetBean();
        channelBean2.setEnable(Objects.requireNonNull(map.get((short) 0x1bc4))[0]);
        channelBean2.setId(CodeUtils.getHexString(map.get((short) 0x1bc5)));
        channelBean2.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x1bc6)), 0));
        channelBean2.setAnalog1upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x12a)), 0));
        channelBean2.setAnalog1lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x12b)), 0));
        channelBean2.setAnalog2upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x135)), 0));
        channelBean2.setAnalog2lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x136)), 0));
        channelBean2.setAnalog1Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21e3)), 0));
        channelBean2.setAnalog2Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21e4)), 0));
        try {
            channelBean2.setUpperAlarmContent(new String(map.get((short) 0x1781), "GBK"));
            channelBean2.setSupperAlarmContent(new String(map.get((short) 0x21f1), "GBK"));
            channelBean2.setOfflineAlarmContent(new String(map.get((short) 0x17e1), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        if (map.containsKey((short) 0x34e8) && (map.get((short) 0x34e8) != null && map.get((short) 0x34e8).length > 0)) {
            channelBean2.setAnalogOrder(Objects.requireNonNull(map.get((short) 0x34e8))[0]);
        }
        channelBean2.setPropertyDictionaryNumber(
                (short) 0x1bc4,// enable
                (short) 0x1bc5,// id
                (short) 0x34e8,// analogOrder
                (short) 0x1bc6,// num 平台对应的设备地址
                (short) 0x012a,// analog1upper
                (short) 0x012b,// analog1lower
                (short) 0x21e3,// analog1Supper
                (short) 0x0135,// analog2upper
                (short) 0x0136,// analog2lower
                (short) 0x21e4,// analog2Supper
                (short) 0x1781, // alarmContent 上限报警内容
                (short) 0x21f1, // supperAlarmContent  超上限报警内容
                (short) 0x17e1 // offlineAlarmContent 离线报警内容
        );
        list.add(channelBean2);
        // 通道4
        ChannelParamSetBean channelBean3 = new ChannelParamSetBean();
        channelBean3.setEnable(Objects.requireNonNull(map.get((short) 0x1bc8))[0]);
        channelBean3.setId(CodeUtils.getHexString(map.get((short) 0x1bc9)));
        channelBean3.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x1bca)), 0));
        channelBean3.setAnalog1upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x143)), 0));
        channelBean3.setAnalog1lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x144)), 0));
        channelBean3.setAnalog2upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x14e)), 0));
        channelBean3.setAnalog2lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x14f)), 0));
        channelBean3.setAnalog1Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21e5)), 0));
        channelBean3.setAnalog2Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21e6)), 0));
        try {
            channelBean3.setUpperAlarmContent(new String(map.get((short) 0x1782), "GBK"));
            channelBean3.setSupperAlarmContent(new String(map.get((short) 0x21f2), "GBK"));
            channelBean3.setOfflineAlarmContent(new String(map.get((short) 0x17e2), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        if (map.containsKey((short) 0x34e9) && (map.get((short) 0x34e9) != null && map.get((short) 0x34e9).length > 0)) {
            channelBean3.setAnalogOrder(Objects.requireNonNull(map.get((short) 0x34e9))[0]);
        }
        channelBean3.setPropertyDictionaryNumber(
                (short) 0x1bc8,// enable
                (short) 0x1bc9,// id
                (short) 0x34e9,// analogOrder
                (short) 0x1bca,// num 平台对应的设备地址
                (short) 0x0143,// analog1upper
                (short) 0x0144,// analog1lower
                (short) 0x21e5,// analog1Supper
                (short) 0x014e,// analog2upper
                (short) 0x014f,// analog2lower
                (short) 0x21e6,// analog2Supper
                (short) 0x1782, // alarmContent 上限报警内容
                (short) 0x21f2, // supperAlarmContent  超上限报警内容
                (short) 0x17e2 // offlineAlarmContent 离线报警内容
        );
        list.add(channelBean3);
        // 通道5
        ChannelParamSetBean channelBean4 = new ChannelParamSetBean();
        channelBean4.setEnable(Objects.requireNonNull(map.get((short) 0x1bcc))[0]);
        channelBean4.setId(CodeUtils.getHexString(map.get((short) 0x1bcd)));
        channelBean4.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x1bce)), 0));
        channelBean4.setAnalog1upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x15c)), 0));
        channelBean4.setAnalog1lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x15d)), 0));
        channelBean4.setAnalog2upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x167)), 0));
        channelBean4.setAnalog2lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x168)), 0));
        channelBean4.setAnalog1Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21e7)), 0));
        channelBean4.setAnalog2Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21e8)), 0));
        try {
            channelBean4.setUpperAlarmContent(new String(map.get((short) 0x1783), "GBK"));
            channelBean4.setSupperAlarmContent(new String(map.get((short) 0x21f3), "GBK"));
            channelBean4.setOfflineAlarmContent(new String(map.get((short) 0x17e3), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        if (map.containsKey((short) 0x34ea) && (map.get((short) 0x34ea) != null && map.get((short) 0x34ea).length > 0)) {
            channelBean4.setAnalogOrder(Objects.requireNonNull(map.get((short) 0x34ea))[0]);
        }
        channelBean4.setPropertyDictionaryNumber(
                (short) 0x1bcc,// enable
                (short) 0x1bcd,// id
                (short) 0x34ea,// analogOrder
                (short) 0x1bce,// num 平台对应的设备地址
                (short) 0x015c,// analog1upper
                (short) 0x015d,// analog1lower
                (short) 0x21e7,// analog1Supper
                (short) 0x0167,// analog2upper
                (short) 0x0168,// analog2lower
                (short) 0x21e8,// analog2Supper
                (short) 0x1783, // alarmContent 上限报警内容
                (short) 0x21f3, // supperAlarmContent  超上限报警内容
                (short) 0x17e3 // offlineAlarmContent 离线报警内容
        );
        list.add(channelBean4);
        // 通道6
        ChannelParamSetBean channelBean5 = new ChannelParamSetBean();
        channelBean5.setEnable(Objects.requireNonNull(map.get((short) 0x1bd0))[0]);
        channelBean5.setId(CodeUtils.getHexString(map.get((short) 0x1bd1)));
        channelBean5.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x1bd2)), 0));
        channelBean5.setAnalog1upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x175)), 0));
        channelBean5.setAnalog1lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x176)), 0));
        channelBean5.setAnalog2upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x180)), 0));
        channelBean5.setAnalog2lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x181)), 0));
        channelBean5.setAnalog1Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21e9)), 0));
        channelBean5.setAnalog2Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21ea)), 0));
        try {
            channelBean5.setUpperAlarmContent(new String(map.get((short) 0x1784), "GBK"));
            channelBean5.setSupperAlarmContent(new String(map.get((short) 0x21f4), "GBK"));
            channelBean5.setOfflineAlarmContent(new String(map.get((short) 0x17e4), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        if (map.containsKey((short) 0x34eb) && (map.get((short) 0x34eb) != null && map.get((short) 0x34eb).length > 0)) {
            channelBean5.setAnalogOrder(Objects.requireNonNull(map.get((short) 0x34eb))[0]);
        }
        channelBean5.setPropertyDictionaryNumber(
                (short) 0x1bd0,// enable
                (short) 0x1bd1,// id
                (short) 0x34eb,// analogOrder
                (short) 0x1bd2,// num 平台对应的设备地址
                (short) 0x0175,// analog1upper
                (short) 0x0176,// analog1lower
                (short) 0x21e9,// analog1Supper
                (short) 0x0180,// analog2upper
                (short) 0x0181,// analog2lower
                (short) 0x21ea,// analog2Supper
                (short) 0x1784, // alarmContent 上限报警内容
                (short) 0x21f4, // supperAlarmContent  超上限报警内容
                (short) 0x17e4 // offlineAlarmContent 离线报警内容
        );
        list.add(channelBean5);
        // 通道7
        ChannelParamSetBean channelBean6 = new ChannelParamSetBean();
        channelBean6.setEnable(Objects.requireNonNull(map.get((short) 0x1bd4))[0]);
        channelBean6.setId(CodeUtils.getHexString(map.get((short) 0x1bd5)));
        channelBean6.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x1bd6)), 0));
        channelBean6.setAnalog1upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x18e)), 0));
        channelBean6.setAnalog1lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x18f)), 0));
        channelBean6.setAnalog2upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x199)), 0));
        channelBean6.setAnalog2lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x19a)), 0));
        channelBean6.setAnalog1Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21eb)), 0));
        channelBean6.setAnalog2Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21ec)), 0));
        try {
            channelBean6.setUpperAlarmContent(new String(map.get((short) 0x1785), "GBK"));
            channelBean6.setSupperAlarmContent(new String(map.get((short) 0x21f5), "GBK"));
            channelBean6.setOfflineAlarmContent(new String(map.get((short) 0x17e5), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        if (map.containsKey((short) 0x34ec) && (map.get((short) 0x34ec) != null && map.get((short) 0x34ec).length > 0)) {
            channelBean6.setAnalogOrder(Objects.requireNonNull(map.get((short) 0x34ec))[0]);
        }
        channelBean6.setPropertyDictionaryNumber(
                (short) 0x1bd4,// enable
                (short) 0x1bd5,// id
                (short) 0x34ec, //analogOrder
                (short) 0x1bd6,// num 平台对应的设备地址
                (short) 0x018e,// analog1upper
                (short) 0x018f,// analog1lower
                (short) 0x21eb,// analog1Supper
                (short) 0x0199,// analog2upper
                (short) 0x019a,// analog2lower
                (short) 0x21ec,// analog2Supper
                (short) 0x1785, // alarmContent 上限报警内容
                (short) 0x21f5, // supperAlarmContent  超上限报警内容
                (short) 0x17e5 // offlineAlarmContent 离线报警内容
        );
        list.add(channelBean6);
        // 通道8
        ChannelParamSetBean channelBean7 = new ChannelParamSetBean();
        channelBean7.setEnable(Objects.requireNonNull(map.get((short) 0x1bd8))[0]);
        channelBean7.setId(CodeUtils.getHexString(map.get((short) 0x1bd9)));
        channelBean7.setNum(CodeUtils.getShortBigU(Objects.requireNonNull(map.get((short) 0x1bda)), 0));
        // Channel 8 is seven steps past channel 1, e.g. analog1 upper is 0xf8 + 7*0x19 = 0x1a7.
        channelBean7.setAnalog1upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x1a7)), 0));
        channelBean7.setAnalog1lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x1a8)), 0));
        channelBean7.setAnalog2upper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x1b2)), 0));
        channelBean7.setAnalog2lower(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x1b3)), 0));
        channelBean7.setAnalog1Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21ed)), 0));
        channelBean7.setAnalog2Supper(CodeUtils.getFloatBig(Objects.requireNonNull(map.get((short) 0x21ee)), 0));
        try {
            channelBean7.setUpperAlarmContent(new String(map.get((short) 0x1786), "GBK"));
            channelBean7.setSupperAlarmContent(new String(map.get((short) 0x21f6), "GBK"));
            channelBean7.setOfflineAlarmContent(new String(map.get((short) 0x17e6), "GBK"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        if (map.containsKey((short) 0x34ed) && (map.get((short) 0x34ed) != null && map.get((short) 0x34ed).length > 0)) {
            channelBean7.setAnalogOrder(Objects.requireNonNull(map.get((short) 0x34ed))[0]);
        }
        channelBean7.setPropertyDictionaryNumber(
                (short) 0x1bd8,// enable
                (short) 0x1bd9,// id
                (short) 0x34ed,// analogOrder
                (short) 0x1bda,// num 平台对应的设备地址
                (short) 0x01a7,// analog1upper
                (short) 0x01a8,// analog1lower
                (short) 0x21ed,// analog1Supper
                (short) 0x01b2,// analog2upper
                (short) 0x01b3,// analog2lower
                (short) 0x21ee,// analog2Supper
                (short) 0x1786, // alarmContent 上限报警内容
                (short) 0x21f6, // supperAlarmContent  超上限报警内容
                (short) 0x17e6 // offlineAlarmContent 离线报警内容
        );
        list.add(channelBean7);

        // Always eight entries when no lookup throws.
        return list;
    }

    /**
     * Builds a write frame with command pair 0x30 0x06 carrying each parameter as getBytes encodes
     * it (id, length byte, value). Example: one INT16U parameter encodes to 5 bytes, the frame
     * before its trailer is 13 + 5 = 18 bytes, the length becomes 18 - 5 = 13 (0x000D), and the
     * returned frame is 23 bytes.
     */
    public static byte[] setParams(List<OneparanBean> list) {

        List<Byte> bytes = new ArrayList<>();
        // Indices 0-8 follow the same header layout as the fixed frames in callRealTimeData and
        // timingDevice; indices 3-4 are patched once the payload size is known.
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0x01);
        // 帧序号
        bytes.add((byte) 0x00);
        // 数据帧长度 = 总数据量-5
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        // 数据域校验
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        // 命令域长度
        bytes.add((byte) 0x30);
        bytes.add((byte) 0x06);
        // The item count is list.size(), so a null entry is counted even though it adds no bytes
        // below.
        byte[] bytes1 = CodeUtils.getBytesBig((short) list.size());
        bytes.add(bytes1[0]);
        bytes.add(bytes1[1]);
        // getBytes throws IllegalArgumentException for an unparsable numeric value, which aborts
        // the whole frame rather than skipping that parameter.
        for (int i = 0; i < list.size(); i++) {
            byte[] one = getBytes(list.get(i));
            if (one != null) {
                for (int j = 0; j < one.length; j++) {
                    bytes.add(one[j]);
                }
            }
        }
        // The length counts from index 5 to the last payload byte, which is the current size minus
        // the five bytes at indices 0-4. It must be set before the trailer is appended below, or
        // it would include those five bytes as well.
        bytes1 = CodeUtils.getBytesBig((short) (bytes.size() - 5));
        bytes.set(3, bytes1[0]);
        bytes.set(4, bytes1[1]);
        // 校验
        bytes.add((byte) 0x00);
        // Five placeholders, four check bytes and one end byte, which getCmdByteArray finds only
        // by counting back from the array end, so nothing may be appended after them.
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        // 帧尾
        bytes.add((byte) 0x00);
        // Unboxes the list into the array that getCmdByteArray fills in place.
        byte[] b = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            b[i] = bytes.get(i);
        }
        return getCmdByteArray(b);
    }

    /**
     * Builds a one-item write frame with the same 0x30 0x06 command pair as setParams, whose item
     * is the id, a byte 0x01 and the status byte. The length is 4 + 6 + 2 = 12, which matches the
     * bytes from index 5 to the status byte: four zero bytes, two command bytes, two count bytes
     * and four item bytes. The frame is 22 bytes.
     */
    public static byte[] deviceAction(short id, byte status) {
        List<Byte> bytes = new ArrayList<>();
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0x01);
        // 帧序号
        bytes.add((byte) 0x00);
        // 数据帧长度 = 总数据量-5
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        // 数据域校验
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        List<Byte> subList = new ArrayList<>();
        byte[] value = new byte[]{status};
        // The byte after the id is always 0x01, at the position where getBytes writes the value
        // length, and exactly one status byte follows it.
        byte[] type = new byte[]{0x01};
        byte[] data1 = CodeUtils.getBytesBig(id);
        for (byte b : data1) {
            subList.add(b);
        }
        subList.add(type[0]);
        subList.add(value[0]);
        bytes.add((byte) 0x30);
        bytes.add((byte) 0x06);
        byte[] bytes1 = CodeUtils.getBytesBig((short) 1);
        bytes.add(bytes1[0]);
        bytes.add(bytes1[1]);
        bytes.addAll(subList);
        // Unlike setParams, the length is summed from fixed parts rather than taken from
        // bytes.size(); both give 12 here, but this sum must change if the item layout changes.
        bytes1 = CodeUtils.getBytesBig((short) (subList.size() + 6 + 2));
        bytes.set(3, bytes1[0]);
        bytes.set(4, bytes1[1]);
        // 校验
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        // 帧尾
        bytes.add((byte) 0x00);
        byte[] b = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            b[i] = bytes.get(i);
        }
        return getCmdByteArray(b);
    }

    /**
     * Builds a 20-byte frame with command pair 0x30 0x04 whose payload is the value from
     * DateUtil.currentTimeZoneMillisLong, converted to whole seconds.
     */
    public static byte[] timingDevice() {
        // Length 0x0A covers indices 5-14: four zero bytes, the command pair, and four payload
        // bytes at 11-14. Indices 15-19 are the trailer placeholders.
        byte[] b = new byte[]{(byte) 0xAA, 0x01, 0x00, 0x00, 0x0A, 0x00, 0x00, 0x00, 0x00,
                0x30, 0x04, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        // Integer division drops the milliseconds, so 1,000,999 ms becomes 1000 s.
        long nowTime = DateUtil.currentTimeZoneMillisLong() / 1000;
        byte[] time = CodeUtils.getBytesIntBigU(nowTime);
        // Writes the time bytes from index 11; this relies on getBytesIntBigU returning exactly
        // four, since more would reach the trailer and fewer would leave zeros inside the counted
        // length.
        System.arraycopy(time, 0, b, 11, time.length);

        return getCmdByteArray(b);
    }


    /**
     * Parses a real-time reply into RealTimeValue items, each holding the item id, its data type
     * byte and the value rendered as text. Input that fails the frame test yields an empty list
     * rather than an exception. Items are read one after another from index 16, and a truncated
     * item ends parsing while keeping the items already read.
     */
    public static List<RealTimeValue> readRealTimeData(byte[] data) { // 实时数据的格式比较特殊
        List<RealTimeValue> list = new ArrayList<>();
        list.clear();
        // The length test makes indices 12 and 15 readable before they are used; a frame whose
        // byte 0 is not 0x55 or whose byte 12 is not 0x09 gives an empty list.
        if (data.length > 15 && data[0] == (byte) 0x55 && data[12] == (byte) 0x09) {
            // 数据项的数量
            byte num = data[15];
            // The count at data[15] is a signed byte, so a count of 128 or more comes out negative
            // and the loop reads nothing.
            int start = 16;
            for (int i = 0; i < num; i++) {
                // An item needs at least two id bytes and one length byte; if fewer remain, the
                // loop ends instead of reading past the array.
                if (start + 3 > data.length) {
                    break;
                }
                // 2字节 id号
                byte[] tmpBys1 = new byte[2];
                tmpBys1[0] = (byte) (data[start] & 0XFF);
                tmpBys1[1] = (byte) (data[start + 1] & 0XFF);
                start += 2;
                short id = CodeUtils.getShortBig(tmpBys1, 0);
                // 1字节 数据长度
                byte[] data1 = new byte[(short) (data[start] & 0XFF)];
                start += 1;
                // A declared value length that runs past the frame end stops parsing here.
                if (start + data1.length > data.length) {
                    break;
                }
                // m个字节 数据，其中第2个字节为数据类型
                System.arraycopy(data, start, data1, 0, data1.length);
                for (int i1 = 0; i1 < data1.length; i1++) {
                    data1[i1] = (byte) (data1[i1] & 0XFF);
                }
                start += data1.length;
                // start has already moved past this item, so skipping it with continue keeps the
                // next items aligned; a value shorter than 2 bytes has no type byte.
                if (data1.length < 2) {
                    continue;
                }
                // Byte 1 of the value is the data type and the value itself starts at byte 2; byte
                // 0 is used only by the String case.
                short dataType = data1[1];
                // minValueLength makes every index the switch reads exist, e.g. a Double needs 2 +
                // 8 = 10 bytes; shorter items are skipped, not added.
                if (data1.length < minValueLength(dataType)) {
                    continue;
                }
                // Logs the data type of item 0x3A98 for diagnosis; the item is otherwise parsed
                // like any other.
                if (id == (short) 0x3A98) {
                    Log.i("datatype", "--->" + dataType);
                }

                try {
                    // value stays null for an unknown type, for char bytes other than 0-2, and for
                    // GPS codes other than 0-3; the item is still added with that null.
                    String value = null;
                    switch (dataType) {
                        case 0:     // 数据类型：INT8S
                            // The signed byte is printed directly, so 0xFF shows as -1.
                            value = data1[2] + "";
                            break;
                        case 1:     // 数据类型：INT8U
                            // Negative bytes get 256 added, so 0xFF shows as 255.
                            if (data1[2] < 0) {
                                value = (data1[2] + 256) + "";
                            } else {
                                value = data1[2] + "";
                            }
                            break;
                        case 2:     // 数据类型：INT16S
                            value = CodeUtils.getShortBig(data1, 2) + "";
                            break;
                        case 3:     // 数据类型：INT16U
                            value = CodeUtils.getShortBigU(data1, 2) + "";
                            break;
                        case 4:     // 数据类型：INT32S
                            value = CodeUtils.getIntBig(data1, 2) + "";
                            break;
                        case 5:     // 数据类型：INT32U
                            value = CodeUtils.getIntBigU(data1, 2) + "";
                            break;
                        case 6:     // 数据类型：Float
                            value = CodeUtils.getFloatBig(data1, 2) + "";
                            break;
                        case 7:     // 数据类型：Double
                            value = CodeUtils.getDoubleBig(data1, 2) + "";
                            break;
                        case 8:     // 数据类型：char
                            // Only the bytes 0, 1 and 2 map to text here.
                            byte d = data1[2];
                            if (d == 0) {
                                value = "0";
                            } else if (d == 1) {
                                value = "1";
                            } else if (d == 2) {
                                value = "2";
                            }
                            break;
                        case 9:     // 数据类型：INT16Sx2
                            // Two values at offsets 2 and 4 joined with a semicolon, e.g. "12;-3".
                            value = CodeUtils.getShortBig(data1, 2) + "" + ";" + CodeUtils.getShortBig(data1, 4) + "";
                            break;
                        case 10:    // 数据类型：String
                            // 按首字节去掉末尾附加的字节
                            int delLen = 0;
                            // Byte 0 of the value decides how many bytes to drop from the end of
                            // the text before decoding.
                            byte subFlag = data1[0];
                            if (subFlag == 0x03) {
                                delLen = 13;
                            } else if (subFlag == 0x02) {
                                delLen = 9;
                            } else if (subFlag == 0x01) {
                                delLen = 4;
                            } else {
                                delLen = 0;
                            }

                            // The content is everything after the two header bytes minus the
                            // dropped tail: a 20-byte value with flag 0x01 gives 20 - 2 - 4 = 14
                            // bytes, and Math.max turns a negative size into an empty string.
                            byte[] contentBys = new byte[Math.max(0, data1.length - 2 - delLen)];
                            System.arraycopy(data1, 2, contentBys, 0, contentBys.length);
                            // If GBK is unsupported, the catch below drops only this item and
                            // parsing goes on with the next.
                            value = new String(contentBys, "GBK");
                            break;
                        case 11:    // 数据类型：GPS
                            // 0x02:GNGGA 0x01:GNRMC 0x00:经纬度 0x03:GNGLL
                            int gpsCode = data1[10];
                            // The code byte at index 10 follows the two four-byte coordinates at
                            // offsets 2 and 6; codes 1 and 2 read them with getIntBig, and codes 0
                            // and 3 with getFloatBig.
                            if (gpsCode == 0x02 || gpsCode == 0x01) {
                                value = "经度：" + CodeUtils.getIntBig(data1, 2) + "\n纬度：" + CodeUtils.getIntBig(data1, 6);
                            } else if (gpsCode == 0x00) {
                                value = "经度：" + CodeUtils.getFloatBig(data1, 2) + "\n纬度：" + CodeUtils.getFloatBig(data1, 6);
                            } else if (gpsCode == 0x03) {
                                value = "经度：" + CodeUtils.getFloatBig(data1, 2) + "\n纬度：" + CodeUtils.getFloatBig(data1, 6);
                            }
                            break;
                        default:
                            break;
                    }
                    // Each item is added with its raw id and type, even when value is null;
                    // repeated ids stay as separate entries, and in getRealTimeData the last one
                    // wins.
                    list.add(new RealTimeValue(id, dataType, value));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Smallest value length each data type needs: the two header bytes (flag and type) plus the
     * bytes readRealTimeData reads for that type.
     */
    private static int minValueLength(short dataType) {
        switch (dataType) {
            case 0:
            case 1:
            case 8:
                // One value byte: 2 + 1.
                return 3;
            case 2:
            case 3:
                // One short: 2 + 2.
                return 4;
            case 4:
            case 5:
            case 6:
            case 9:
                // Four bytes, or two shorts for type 9: 2 + 4.
                return 6;
            case 7:
                // One double: 2 + 8.
                return 10;
            case 11:
                // GPS reads coordinates at 2-9 and the code byte at index 10, so 11.
                return 11;
            default:
                // String clamps its own size, and unknown types read nothing past the header.
                return 2;
        }
    }

    /**
     * Encodes one parameter for setParams as two id bytes, one length byte and the value bytes.
     * The encoding is chosen by the trimmed dataType text, compared case-insensitively. Returns
     * null for a null bean, and an unrecognised dataType yields only the two id bytes. Numeric
     * parse failures become IllegalArgumentException naming the id. A null dataType, or a null
     * value for CHAR, STRING, PASSWORD or IP, throws NullPointerException.
     */
    public static byte[] getBytes(OneparanBean bean) {
        if (bean != null) {
            List<Byte> bytes = new ArrayList<>();
            // The id is written with CodeUtils.getBytesBig, the same helper neatenIDsCall and
            // deviceAction use for ids.
            byte[] id = CodeUtils.getBytesBig(bean.id);
            bytes.add(id[0]);
            bytes.add(id[1]);
            String dataType = bean.dataType.trim();
            byte[] data = null;
            short va;
            // INT8U and INT8S share one path: the text is parsed as a short and then narrowed, so
            // "200" becomes 0xC8 and "300" wraps to 0x2C, with no range check.
            if (dataType.equalsIgnoreCase("INT8U") || dataType.equalsIgnoreCase("INT8S")) {//1字节
                try {
                    va = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                bytes.add((byte) 1);
                bytes.add((byte) va);
            } else if (dataType.equalsIgnoreCase("INT16S")) {//2字节
                try {
                    va = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                // Values outside -32768..32767 fail parseShort and raise the
                // IllegalArgumentException above.
                data = CodeUtils.getBytesBig(va);
                bytes.add((byte) data.length);
                for (int i = 0; i < data.length; i++) {
                    bytes.add(data[i]);
                }
            } else if (dataType.equalsIgnoreCase("INT16U")) {//2字节
                int d;
                try {
                    // The text is parsed as an int, so 32768-65535 are accepted before
                    // getBytesBigShortU produces the bytes.
                    d = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                data = CodeUtils.getBytesBigShortU(d);
                bytes.add((byte) data.length);
                for (int i = 0; i < data.length; i++) {
                    bytes.add(data[i]);
                }
            } else if (dataType.equalsIgnoreCase("INT16VERSION")) {// 只写长度0
                // Only a length of 0 is sent, with no value bytes, whatever bean.value holds.
                bytes.add((byte) 0);
            } else if (dataType.equalsIgnoreCase("INT32S")) {//4字节
                int va1;
                try {
                    va1 = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                data = CodeUtils.getBytesBig(va1);
                bytes.add((byte) data.length);
                for (int i = 0; i < data.length; i++) {
                    bytes.add(data[i]);
                }
            } else if (dataType.equalsIgnoreCase("INT32U")) {//4字节
                long va2 = 0;
                try {
                    // The text is parsed as a long, so values up to 4294967295 reach
                    // getBytesIntBigU, the helper timingDevice also uses.
                    va2 = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                data = CodeUtils.getBytesIntBigU(va2);
                bytes.add((byte) data.length);
                for (int i = 0; i < data.length; i++) {
                    bytes.add(data[i]);
                }
            } else if (dataType.equalsIgnoreCase("FLOAT")) {//4字节float
                float va3;
                try {
                    va3 = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                // Uses the float overload of getBytesBig, and the length byte is whatever length
                // that returns.
                data = CodeUtils.getBytesBig(va3);
                bytes.add((byte) data.length);
                for (int i = 0; i < data.length; i++) {
                    bytes.add(data[i]);
                }
            } else if (dataType.equalsIgnoreCase("CHAR")) {//1字节char
                // Only the first character is sent, through CodeUtils.getByte; an empty value
                // throws StringIndexOutOfBoundsException.
                byte charByte = CodeUtils.getByte(bean.value.charAt(0));
                bytes.add((byte) 1);
                bytes.add(charByte);
            } else if (dataType.equalsIgnoreCase("STRING")) {//字符型
                try {
                    // Encoded as GBK to match the GBK decoding in getDeviceParam and
                    // readRealTimeData. The length is a single byte, so a 256-byte encoding writes
                    // length 0 while all 256 bytes are still appended.
                    data = bean.value.getBytes("GBK");
                    bytes.add((byte) data.length);
                    for (int i = 0; i < data.length; i++) {
                        bytes.add(data[i]);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (dataType.equalsIgnoreCase("PASSWORD")) {//字符型，密码类型的
                // Unmappable characters become '?' under US-ASCII encoding.
                data = bean.value.getBytes(StandardCharsets.US_ASCII);
                bytes.add((byte) data.length);
                for (int i = 0; i < data.length; i++) {
                    bytes.add(data[i]);
                }
            } else if (dataType.equalsIgnoreCase("HEXSTRING") || dataType.equalsIgnoreCase("BCD")) {//下发十六进制字符串，将字符串转为byte[]
                // HEXSTRING and BCD both pass the text to CodeUtils.getBytes and send whatever
                // bytes it returns, preceded by their count.
                data = CodeUtils.getBytes(bean.value);
                bytes.add((byte) data.length);
                for (int i = 0; i < data.length; i++) {
                    bytes.add(data[i]);
                }
            } else if (dataType.equalsIgnoreCase("IP")) {
                // 点分法
                String url = bean.value.trim();
                // An empty or blank address sends a count of 0 and no parts.
                url = TextUtils.isEmpty(url) ? "" : url;
                String[] urlData = TextUtils.isEmpty(url) ? new String[0] : url.split("\\.");
                bytes.add((byte) urlData.length);
                for (String p : urlData) {
                    short ipPart = 0;
                    try {
                        // A part that does not parse as a short is sent as 0 without any error.
                        ipPart = Short.parseShort(p);
                    } catch (Exception e) {
                    }
                    // Each part is narrowed to one byte, so 256 would be sent as 0.
                    bytes.add((byte) ipPart);
                }
            }
            // Copies the collected bytes out; for an unrecognised dataType only the two id bytes
            // reach here.
            byte[] result = new byte[bytes.size()];
            for (int jj = 0; jj < bytes.size(); jj++) {
                result[jj] = bytes.get(jj);
            }
            return result;
        }
        return null;
    }

    /**
     * Builds a read request for the given ids: header, command pair, count, each id as two bytes,
     * then the trailer. Unlike setParams, the length is computed up front as 6 + 2 + 2*count,
     * covering four zero bytes and the command pair, the two count bytes and two bytes per id. For
     * 3 ids the length is 14 and the frame is 13 + 6 + 5 = 24 bytes.
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> bytes = new ArrayList<>();

        // An empty list is accepted and gives an 18-byte frame with count 0 and length 8.
        short num = (short) ids.size();
        bytes.add((byte) 0xAA);
        bytes.add((byte) 0x01);
        // 帧序号
        bytes.add((byte) 0x00);
        // 数据帧长度 = 总数据量-5
        byte[] bytes1 = CodeUtils.getBytesBig((short) (6 + 2 + 2 * num));
        bytes.add(bytes1[0]);
        bytes.add(bytes1[1]);
        // 数据域校验
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        // 命令域长度
        bytes.add((byte) 0x30);
        // The command pair 0x30 0x05 is distinct from the 0x30 0x06 of setParams and deviceAction,
        // the 0x30 0x04 of timingDevice and the 0x30 0x09 of callRealTimeData.
        bytes.add((byte) 0x05);
        bytes1 = CodeUtils.getBytesBig(num);
        bytes.add(bytes1[0]);
        bytes.add(bytes1[1]);
        for (Short id : ids) {
            bytes1 = CodeUtils.getBytesBig(id);
            bytes.add(bytes1[0]);
            bytes.add(bytes1[1]);
        }
        // 校验
        bytes.add((byte) 0x00);
        // Trailer placeholders that getCmdByteArray overwrites by position from the end.
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        bytes.add((byte) 0x00);
        // 帧尾
        bytes.add((byte) 0x00);
        byte[] data = new byte[bytes.size()];
        for (int i = 0; i < bytes.size(); i++) {
            data[i] = bytes.get(i);
        }
        return getCmdByteArray(data);
    }

    /**
     * Splits a parameter reply into a map from id to value bytes. It reads a 16-bit length at
     * offsets 5-6 with getShortBigU, subtracts 6, and takes that many bytes from index 13 as the
     * item area. The area starts with a two-byte item count, followed by repeated two-byte id,
     * one-byte length and value. Short or inconsistent input gives an empty map, and a truncated
     * item stops parsing while keeping what was read.
     */
    public static Map<Short, byte[]> getDataMap(byte[] data) {
        Map<Short, byte[]> map = new HashMap<>();
        map.clear();
        // At least 13 bytes are needed before any index is read, since the item area starts at 13.
        if (data == null || data.length < 13) {
            return map;
        }
        // For example, a length field of 0x0010 gives 16 - 6 = 10 bytes of item area, so data must
        // hold at least 23 bytes.
        int dataLength = CodeUtils.getShortBigU(data, 5) - 6;
        // Fewer than 2 bytes cannot hold the item count, and an area that would end past the array
        // is rejected whole rather than read in part.
        if (dataLength < 2 || 13 + dataLength > data.length) {
            return map;
        }
        byte[] allData = new byte[dataLength];
        System.arraycopy(data, 13, allData, 0, dataLength);
        // 数据起始索引
        int start = 0;
        // 个数
        short num = CodeUtils.getShortBig(allData, 0);
        // The count is a signed short, so a count with its top bit set is negative and no items
        // are read.
        start += 2;
        for (int i = 0; i < num; i++) {
            // Three bytes are needed for the id and length; otherwise parsing stops.
            if (start + 3 > allData.length) {
                break;
            }
            // 2字节 id号
            byte[] tmpBys1 = new byte[2];
            tmpBys1[0] = (byte) (allData[start] & 0XFF);
            tmpBys1[1] = (byte) (allData[start + 1] & 0XFF);
            start += 2;
            short id = CodeUtils.getShortBig(tmpBys1, 0);
            // 1字节 数据长度
            byte[] data1 = new byte[(short) (allData[start] & 0XFF)];
            start += 1;
            // A value that runs past the item area ends parsing.
            if (start + data1.length > allData.length) {
                break;
            }
            // m个字节 数据
            System.arraycopy(allData, start, data1, 0, data1.length);
            for (int j = 0; j < data1.length; j++) {
                data1[j] = (byte) (data1[j] & 0XFF);
            }
            start += data1.length;
            // A repeated id replaces the earlier value, so the last one wins; keys are signed
            // shorts, matching the (short) casts the decoders use for lookups.
            map.put(id, data1);
        }

        return map;
    }

    /**
     * Fills the five trailing bytes of an outgoing frame in place and returns the same array: a
     * two-byte keyed checksum at length-5 and length-4, a CRC16 at length-3 and length-2, and the
     * end byte. The caller must have reserved these five bytes; everything before them stays as
     * built.
     */
    private static byte[] getCmdByteArray(byte[] cmd) { // 填入末尾的校验和、CRC和帧尾
        // The checksum covers only the bytes before the trailer, so the placeholder values there
        // do not affect it.
        byte[] bys = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = bys[0];
        cmd[cmd.length - 4] = bys[1];

        // The CRC is taken after the checksum is written and covers everything up to and including
        // it; doing these two steps in the other order would leave the CRC covering the
        // placeholder bytes.
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        // The end byte is written last and lies outside both the checksum and the CRC.
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }

    /**
     * Picks the checksum from the static 32-entry EncryKey table. It sums the unsigned values of
     * every byte before the five-byte trailer, XORs the sum with k, and uses the result mod 32 as
     * the index. The sum and k are both non-negative, so the index is always 0-31 and only their
     * low five bits decide it. The returned value is whatever the table holds at that index when
     * the frame is built.
     */
    private static int getdwsum(byte[] bytes) {
        int k = 0x78EAFB8D;
        long sum = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int a = bytes[i];
            // Each byte is widened as unsigned, so 0xAA counts as 170.
            if (a < 0) {
                a += 256;
            }
            sum += a;
        }
        sum = sum ^ k;
        // Worked example for callRealTimeData: bytes 0-10 sum to 170 + 1 + 6 + 48 + 9 = 234, whose
        // low five bits are 01010; those of k are 01101; the XOR gives 00111, so the index is 7.
        int index = (int) (sum % 32);
        return EncryKey[index];
    }


}
