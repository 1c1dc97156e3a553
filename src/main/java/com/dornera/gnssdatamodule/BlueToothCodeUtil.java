/*
 * Builds the byte frames sent to a device and decodes the frames it sends back. Every request
 * builder (callRealTimeData, neatenIDsCall and its three fixed id lists, deviceAction, setParams)
 * lays out a header, then a payload, then five reserved trailer bytes, and finishes through
 * getCmdByteArray. getCmdByteArray fills that trailer from the static EncryKey table, chosen by
 * getdwsum, and from a CRC16. Replies go two ways. Realtime replies pass through readRealTimeData
 * and then adjustmentReadRealTimeData into display rows. Parameter-read replies pass through
 * getDataMap into an id-to-bytes map, which getDeviceParam and getDeviceSlotsParam turn into
 * beans. Those two readers need every id their matching request asked for to be present in the
 * map.
 */
package com.dornera.gnssdatamodule;

import android.text.TextUtils;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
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
 * Only static helpers; the one shared value is the static EncryKey table that getdwsum reads when
 * any frame is finished. Each request frame has the same layout: 0xAA, 0x01, 0x00, a two-byte
 * length, four zero bytes, 0x30, a function byte (0x05 read, 0x06 write, 0x09 realtime), the
 * payload, and five trailer bytes. The length counts the bytes from index 5 up to the trailer.
 */
public class BlueToothCodeUtil {
    // 密钥表（32项，占位值），由getdwsum按字节和取值
    static int EncryKey[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Sixteen bytes in total. Indices 3..4 hold the length 6, which covers indices 5 through 10,
     * the last being the 0x09 function byte. The five positions from index 11 on are the trailer,
     * which getCmdByteArray overwrites. So this frame carries no parameter count and no ids.
     */
    public static byte[] callRealTimeData() {
        byte[] data = {-86, 0x01, 0x00, 0x00, 0x06, 0x00, 0x00, 0x00, 0x00, 0x30, (byte) (0x0009 & 0xff), (byte) ((0x0009 >> 8) & 0xff), 0x00, 0x00, 0x00, 0x00};
        return getCmdByteArray(data);
    }

    /**
     * After the header, the frame holds a sequence of entries starting at offset 16. Each entry is
     * a two-byte id, a one-byte length, then that many data bytes. In the data, data[1] is a type
     * code, data[2..] is the value, and data[0] is used only by the string type. Example: entry
     * bytes 00 05 03 00 01 C8 give id 5, length 3 and type 1. The value byte C8 is -56, decoded as
     * "200", so the list gets RealTimeValue(5, 1, "200").
     */
    public static List<RealTimeValue> readRealTimeData(byte[] bytes) {
        List<RealTimeValue> list = new ArrayList<>();
        list.clear();
        // A realtime reply must start with 0x55 and echo the 0x09 function byte at index 12.
        // Anything else, or a frame of 15 bytes or fewer, yields an empty list. bytes must not be
        // null.
        if (bytes.length > 15 && bytes[0] == 0x55 && bytes[12] == 0x09) {

            // Entry count, taken from byte 15. The walk below can stop before reaching it, so it
            // is an upper bound on how many entries are decoded.
            int datalen = bytes[15];
            // The first entry starts right after the count byte.
            int index = 16;
            for (int i = 0; i < datalen; i++) {

                // Three bytes are needed for the id and length header. When they are missing, the
                // walk ends and keeps the entries already decoded.
                if (index + 3 > bytes.length) {
                    break;
                }
                byte[] idlenbyte = {(byte) (bytes[index] & 0xff), (byte) (bytes[index + 1] & 0xff)};
                // The id is a signed short, so only ids that fit it can match the two groups
                // checked below.
                short IdLen = CodeUtils.getShortBig(idlenbyte, 0);
                // Masked so the entry length reads as 0..255 rather than a negative number.
                int len = bytes[index + 2] & 0xff;
                // An entry whose declared length passes the end of the array ends the walk, just
                // like a truncated header.
                if (index + 3 + len > bytes.length) {
                    break;
                }
                byte[] data = new byte[len];
                System.arraycopy(bytes, index + 3, data, 0, len);
                for (int k = 0; k < data.length; k++) {
                    data[k] = (byte) (data[k] & 0xff);
                }
                // The index moves past this entry before any type checks. This is why the continue
                // below still lands on the next entry.
                index = index + 3 + len;
                // Status group: ids 10010..10041, thirty-two in all. The status byte data[2] goes
                // into the type slot with empty text, and adjustmentReadRealTimeData reads it back
                // through getType as a node status. It needs at least three data bytes.
                if ((IdLen >= 10010 && IdLen <= 10041) && data.length > 2) {
                    list.add(new RealTimeValue(IdLen, data[2], ""));
                }
                // Value group: ids 10002, 10003 and 0..31. These groups do not overlap the status
                // group, so an entry lands in at most one of them. An id in neither group is
                // skipped.
                if (IdLen == 10002 || IdLen == 10003 || (IdLen >= 0 && IdLen <= 31)) {
                    // data.length is tested against 2 first, so data[1] is in range.
                    // minValueLength then guarantees every read in the switch stays inside data.
                    // For example, type 7 needs 10 bytes: selector, type and eight value bytes.
                    // Entries that fail are dropped without error.
                    if (data.length < 2 || data.length < minValueLength(data[1])) {
                        continue;
                    }
                    String res = null;
                    // Type codes 0..11 are decoded. Any other code leaves res null, but the entry
                    // is still added with that code.
                    byte type = data[1];
                    try {
                        short ty = (short) type;
                        switch (ty) {
                            case 0:
                                res = data[2] + "";
                                //INT8S
                                break;
                            case 1:
                                // Unsigned reading of one byte: -56 becomes 256 + (-56) = 200.
                                if (data[2] < 0) {
                                    res = 256 + data[2] + "";
                                } else {
                                    res = data[2] + "";
                                }
                                //INT8U
                                break;
                            case 2:
                                // Cases 2 through 7 all read their value starting at data[2]
                                // through the CodeUtils helper named for the type. minValueLength
                                // has already checked that the bytes exist.
                                res = CodeUtils.getShortBig(data, 2) + "";
                                //INT16S
                                break;
                            case 3:
                                res = CodeUtils.getShortBigU(data, 2) + "";
                                //INT16U
                                break;
                            case 4:
                                res = CodeUtils.getIntBig(data, 2) + "";
                                //INT32S
                                break;
                            case 5:
                                res = CodeUtils.getIntBigU(data, 2) + "";
                                //INT32U
                                break;
                            case 6:
                                res = CodeUtils.getFloatBig(data, 2) + "";
                                //FLOAT
                                break;
                            case 7:
                                res = CodeUtils.getDoubleBig(data, 2) + "";
                                //Double
                                break;
                            // Only the bytes 0, 1 and 2 produce text. Any other byte leaves res
                            // null.
                            case 8:
                                //bool
                                if (data[2] == 0) {
                                    res = "0";
                                } else if (data[2] == 1) {
                                    res = "1";
                                } else if (data[2] == 2) {
                                    res = "2";
                                }
                                break;
                            case 9:
                                //short_short
                                res = CodeUtils.getShortBig(data, 2) + ";" + CodeUtils.getShortBig(data, 4);
                                break;
                            // For case 10 the value is text. data[0] sets how many bytes at the
                            // end of the entry are not part of the text.
                            case 10:
                                //GBK字符串，尾部长度由data[0]决定
                                int index2 = 0;
                                // Example: len 20 and data[0] = 2 give 20 - 2 - 9 = 9 text bytes
                                // copied from data[2]. A data[0] outside 1..3 keeps all len - 2
                                // bytes after the selector and type.
                                if (data[0] == 3) {
                                    index2 = 13;
                                } else if (data[0] == 2) {
                                    index2 = 9;
                                } else if (data[0] == 1) {
                                    index2 = 4;
                                }
                                // Math.max clamps a short entry to zero text bytes, which gives an
                                // empty string instead of a negative array size. Reusing len here
                                // does not affect the walk, because index was already advanced.
                                len = Math.max(0, len - 2 - index2);
                                byte[] txt = new byte[len];

                                System.arraycopy(data, 2, txt, 0, len);
                                // GBK decoding. The catch below handles the checked exception it
                                // declares, and in that case the entry is not added.
                                res = new String(txt, "GBK");
                                break;
                            // minValueLength(11) is 11, which makes sure data[10], the format
                            // selector read next, exists. Selectors 0 and 3 read two floats at
                            // offsets 2 and 6, selectors 1 and 2 read two ints there, and any
                            // other selector leaves res null.
                            case 11:
                                //经纬度
                                short value3 = (short) data[10];
                                if (value3 == 0) {
                                    // The text puts longitude and latitude on two lines joined by
                                    // a newline, each label ending in a full-width colon. The
                                    // 10003 branch of adjustmentReadRealTimeData splits on that
                                    // newline and that colon.
                                    res = "经度：" + CodeUtils.getFloatBig(data, 2) + "\n纬度：" + CodeUtils.getFloatBig(data, 6);
                                } else if (value3 == 1 || value3 == 2) {
                                    res = "经度：" + CodeUtils.getIntBig(data, 2) + "\n纬度：" + CodeUtils.getIntBig(data, 6);

                                } else if (value3 == 3) {
                                    res = "经度：" + CodeUtils.getFloatBig(data, 2) + "\n纬度：" + CodeUtils.getFloatBig(data, 6);

                                }
                                break;
                        }
                        // Added with the raw type code. res may be null for unknown codes or
                        // unmatched selectors.
                        list.add(new RealTimeValue(IdLen, ty, res));
                    } catch (UnsupportedEncodingException e) {
                        // Only the GBK decoding throws this. That one entry is lost and the loop
                        // goes on with the next.
                        e.printStackTrace();
                    }
                }

            }
        }
        // Never null. It is empty when the header check fails or no entry decodes.
        return list;
    }

    /**
     * Starts from 34 fixed rows: row 0 is signal strength, row 1 is position, and rows 2..33 are
     * nodes 1 to 32. It fills them from the decoded values, then drops the position row, so 33
     * rows are returned. A later value for the same row overwrites an earlier one, and datas must
     * not be null.
     */
    public static List<RealTimeDataBean> adjustmentReadRealTimeData(List<RealTimeValue> datas) {
        List<RealTimeDataBean> listRes = new ArrayList<>();
        listRes.add(new RealTimeDataBean("信号强度", 0, "", ""));
        listRes.add(new RealTimeDataBean("位置信息", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点1", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点2", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点3", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点4", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点5", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点6", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点7", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点8", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点9", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点10", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点11", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点12", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点13", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点14", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点15", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点16", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点17", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点18", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点19", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点20", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点21", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点22", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点23", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点24", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点25", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点26", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点27", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点28", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点29", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点30", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点31", 0, "", ""));
        listRes.add(new RealTimeDataBean("节点32", 0, "", ""));
        // Each value is routed by id alone. Ids outside 10010..10041, 10002, 10003 and 0..31
        // change nothing.
        for (RealTimeValue value : datas) {
            int id = value.getId();//10002信号强度,10003位置信息
            // Status group: row = id - 10008. For example, 10015 goes to row 7, labelled node 6,
            // before the removal below. getType here carries the status byte that readRealTimeData
            // stored.
            if (id >= 10010 && id <= 10041) {
                switch (id) {
                    case 10010:
                        listRes.get(2).setStatus(value.getType());
                        break;
                    case 10011:
                        listRes.get(3).setStatus(value.getType());
                        break;
                    case 10012:
                        listRes.get(4).setStatus(value.getType());
                        break;
                    case 10013:
                        listRes.get(5).setStatus(value.getType());
                        break;
                    case 10014:
                        listRes.get(6).setStatus(value.getType());
                        break;
                    case 10015:
                        listRes.get(7).setStatus(value.getType());
                        break;
                    case 10016:
                        listRes.get(8).setStatus(value.getType());
                        break;
                    case 10017:
                        listRes.get(9).setStatus(value.getType());
                        break;
                    case 10018:
                        listRes.get(10).setStatus(value.getType());
                        break;
                    case 10019:
                        listRes.get(11).setStatus(value.getType());
                        break;
                    case 10020:
                        listRes.get(12).setStatus(value.getType());
                        break;
                    case 10021:
                        listRes.get(13).setStatus(value.getType());
                        break;
                    case 10022:
                        listRes.get(14).setStatus(value.getType());
                        break;
                    case 10023:
                        listRes.get(15).setStatus(value.getType());
                        break;
                    case 10024:
                        listRes.get(16).setStatus(value.getType());
                        break;
                    case 10025:
                        listRes.get(17).setStatus(value.getType());
                        break;
                    case 10026:
                        listRes.get(18).setStatus(value.getType());
                        break;
                    case 10027:
                        listRes.get(19).setStatus(value.getType());
                        break;
                    case 10028:
                        listRes.get(20).setStatus(value.getType());
                        break;
                    case 10029:
                        listRes.get(21).setStatus(value.getType());
                        break;
                    case 10030:
                        listRes.get(22).setStatus(value.getType());
                        break;
                    case 10031:
                        listRes.get(23).setStatus(value.getType());
                        break;
                    case 10032:
                        listRes.get(24).setStatus(value.getType());
                        break;
                    case 10033:
                        listRes.get(25).setStatus(value.getType());
                        break;
                    case 10034:
                        listRes.get(26).setStatus(value.getType());
                        break;
                    case 10035:
                        listRes.get(27).setStatus(value.getType());
                        break;
                    case 10036:
                        listRes.get(28).setStatus(value.getType());
                        break;
                    case 10037:
                        listRes.get(29).setStatus(value.getType());
                        break;
                    case 10038:
                        listRes.get(30).setStatus(value.getType());
                        break;
                    case 10039:
                        listRes.get(31).setStatus(value.getType());
                        break;
                    case 10040:
                        listRes.get(32).setStatus(value.getType());
                        break;
                    case 10041:
                        listRes.get(33).setStatus(value.getType());
                        break;

                }
            }

            // Value group: id n in 0..31 goes to row n + 2. This is the same row that status id
            // 10010 + n marks, so id 5 and id 10015 both land on row 7.
            if (id == 10002 || id == 10003 || (id >= 0 && id <= 31)) {
                switch (id) {
                    case 10002:
                        // The signal row's status is set to 1 whenever a 10002 value arrives,
                        // whatever that value is.
                        listRes.get(0).setStatus(1);
                        listRes.get(0).setType(value.getType());
                        listRes.get(0).setValue1(value.getValue());
                        break;
                    case 10003:
                        // Expects the two-line text that readRealTimeData builds for type 11.
                        // value1 takes the first line and value2 takes the rest.
                        listRes.get(1).setType(value.getType());
                        listRes.get(1).setValue1(value.getValue().substring(0, value.getValue().indexOf("\n")));
                        listRes.get(1).setValue2(value.getValue().substring(value.getValue().indexOf("\n") + 1));
                        // Each line is cut after the full-width colon and parsed as a float.
                        // Status is 0 only when both numbers are zero, so "经度：0.0" with "纬度：0.0"
                        // gives 0, and anything else gives 1. Float.parseFloat throws
                        // NumberFormatException on text it cannot parse.
                        listRes.get(1).setStatus((Float.parseFloat(listRes.get(1).getValue1().substring(listRes.get(1).getValue1().indexOf("：") + 1)) == 0 && Float.parseFloat(listRes.get(1).getValue2().substring(listRes.get(1).getValue2().indexOf("：") + 1)) == 0) ? 0 : 1);
                        break;
                    case 0:
                        listRes.get(2).setType(value.getType());
                        listRes.get(2).setValue1(value.getValue());
                        break;
                    case 1:
                        listRes.get(3).setType(value.getType());
                        listRes.get(3).setValue1(value.getValue());
                        break;
                    case 2:
                        listRes.get(4).setType(value.getType());
                        listRes.get(4).setValue1(value.getValue());
                        break;
                    case 3:
                        listRes.get(5).setType(value.getType());
                        listRes.get(5).setValue1(value.getValue());
                        break;
                    case 4:
                        listRes.get(6).setType(value.getType());
                        listRes.get(6).setValue1(value.getValue());
                        break;
                    case 5:
                        listRes.get(7).setType(value.getType());
                        listRes.get(7).setValue1(value.getValue());
                        break;
                    case 6:
                        listRes.get(8).setType(value.getType());
                        listRes.get(8).setValue1(value.getValue());
                        break;
                    case 7:
                        listRes.get(9).setType(value.getType());
                        listRes.get(9).setValue1(value.getValue());
                        break;
                    case 8:
                        listRes.get(10).setType(value.getType());
                        listRes.get(10).setValue1(value.getValue());
                        break;
                    case 9:
                        listRes.get(11).setType(value.getType());
                        listRes.get(11).setValue1(value.getValue());
                        break;
                    case 10:
                        listRes.get(12).setType(value.getType());
                        listRes.get(12).setValue1(value.getValue());
                        break;
                    case 11:
                        listRes.get(13).setType(value.getType());
                        listRes.get(13).setValue1(value.getValue());
                        break;
                    case 12:
                        listRes.get(14).setType(value.getType());
                        listRes.get(14).setValue1(value.getValue());
                        break;
                    case 13:
                        listRes.get(15).setType(value.getType());
                        listRes.get(15).setValue1(value.getValue());
                        break;
                    case 14:
                        listRes.get(16).setType(value.getType());
                        listRes.get(16).setValue1(value.getValue());
                        break;
                    case 15:
                        listRes.get(17).setType(value.getType());
                        listRes.get(17).setValue1(value.getValue());
                        break;
                    case 16:
                        listRes.get(18).setType(value.getType());
                        listRes.get(18).setValue1(value.getValue());
                        break;
                    case 17:
                        listRes.get(19).setType(value.getType());
                        listRes.get(19).setValue1(value.getValue());
                        break;
                    case 18:
                        listRes.get(20).setType(value.getType());
                        listRes.get(20).setValue1(value.getValue());
                        break;
                    case 19:
                        listRes.get(21).setType(value.getType());
                        listRes.get(21).setValue1(value.getValue());
                        break;
                    case 20:
                        listRes.get(22).setType(value.getType());
                        listRes.get(22).setValue1(value.getValue());
                        break;
                    case 21:
                        listRes.get(23).setType(value.getType());
                        listRes.get(23).setValue1(value.getValue());
                        break;
                    case 22:
                        listRes.get(24).setType(value.getType());
                        listRes.get(24).setValue1(value.getValue());
                        break;
                    case 23:
                        listRes.get(25).setType(value.getType());
                        listRes.get(25).setValue1(value.getValue());
                        break;
                    case 24:
                        listRes.get(26).setType(value.getType());
                        listRes.get(26).setValue1(value.getValue());
                        break;
                    case 25:
                        listRes.get(27).setType(value.getType());
                        listRes.get(27).setValue1(value.getValue());
                        break;
                    case 26:
                        listRes.get(28).setType(value.getType());
                        listRes.get(28).setValue1(value.getValue());
                        break;
                    case 27:
                        listRes.get(29).setType(value.getType());
                        listRes.get(29).setValue1(value.getValue());
                        break;
                    case 28:
                        listRes.get(30).setType(value.getType());
                        listRes.get(30).setValue1(value.getValue());
                        break;
                    case 29:
                        listRes.get(31).setType(value.getType());
                        listRes.get(31).setValue1(value.getValue());
                        break;
                    case 30:
                        listRes.get(32).setType(value.getType());
                        listRes.get(32).setValue1(value.getValue());
                        break;
                    case 31:
                        listRes.get(33).setType(value.getType());
                        listRes.get(33).setValue1(value.getValue());
                        break;
                }
            }


        }
        // Removing row 1 shifts every node row down by one. In the returned list, index 0 is
        // signal strength and index n is node n, for n from 1 to 32.
        listRes.remove(1);//去掉位置信息
        return listRes;
    }

    /**
     * Read request for twelve ids. getDeviceParam reads exactly these twelve from the reply map.
     * Length field = 6 + 12 * 2 + 2 = 32, and the frame is 13 + 24 + 5 = 42 bytes.
     */
    public static byte[] callDeviceBasicParam() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 19);
        ids.add((short) 20);
        ids.add((short) 21);
        ids.add((short) 3446);
        ids.add((short) 3473);
        ids.add((short) 3474);
        ids.add((short) 4831);
        ids.add((short) 4835);
        ids.add((short) 4837);
        ids.add((short) 4838);
        ids.add((short) 5606);
        ids.add((short) 5878);
        return neatenIDsCall(ids);
    }

    /**
     * Slots 1 to 16. Each slot is a block of six consecutive ids starting at 7644 + 8 * (slot -
     * 1). The two ids between blocks, such as 7650 and 7651, are not requested. 96 ids give a
     * length field of 6 + 192 + 2 = 200 and a 210-byte frame.
     */
    public static byte[] callDeviceSlotParam1() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 7644);//槽1使能,7645从站地址,7646功能码,7647寄存器首地址,7648寄存器个数,7649数据类型
        ids.add((short) 7645);
        ids.add((short) 7646);
        ids.add((short) 7647);
        ids.add((short) 7648);
        ids.add((short) 7649);
        ids.add((short) 7652);//7653,7654,7655,7656,7657槽2
        ids.add((short) 7653);
        ids.add((short) 7654);
        ids.add((short) 7655);
        ids.add((short) 7656);
        ids.add((short) 7657);
        ids.add((short) 7660);//3
        ids.add((short) 7661);
        ids.add((short) 7662);
        ids.add((short) 7663);
        ids.add((short) 7664);
        ids.add((short) 7665);
        ids.add((short) 7668);//4
        ids.add((short) 7669);
        ids.add((short) 7670);
        ids.add((short) 7671);
        ids.add((short) 7672);
        ids.add((short) 7673);
        ids.add((short) 7676);//5
        ids.add((short) 7677);
        ids.add((short) 7678);
        ids.add((short) 7679);
        ids.add((short) 7680);
        ids.add((short) 7681);
        ids.add((short) 7684);//6
        ids.add((short) 7685);
        ids.add((short) 7686);
        ids.add((short) 7687);
        ids.add((short) 7688);
        ids.add((short) 7689);
        ids.add((short) 7692);//7
        ids.add((short) 7693);
        ids.add((short) 7694);
        ids.add((short) 7695);
        ids.add((short) 7696);
        ids.add((short) 7697);
        ids.add((short) 7700);//8
        ids.add((short) 7701);
        ids.add((short) 7702);
        ids.add((short) 7703);
        ids.add((short) 7704);
        ids.add((short) 7705);
        ids.add((short) 7708);//9
        ids.add((short) 7709);
        ids.add((short) 7710);
        ids.add((short) 7711);
        ids.add((short) 7712);
        ids.add((short) 7713);
        ids.add((short) 7716);//10
        ids.add((short) 7717);
        ids.add((short) 7718);
        ids.add((short) 7719);
        ids.add((short) 7720);
        ids.add((short) 7721);
        ids.add((short) 7724);//11
        ids.add((short) 7725);
        ids.add((short) 7726);
        ids.add((short) 7727);
        ids.add((short) 7728);
        ids.add((short) 7729);
        ids.add((short) 7732);//12
        ids.add((short) 7733);
        ids.add((short) 7734);
        ids.add((short) 7735);
        ids.add((short) 7736);
        ids.add((short) 7737);
        ids.add((short) 7740);//13
        ids.add((short) 7741);
        ids.add((short) 7742);
        ids.add((short) 7743);
        ids.add((short) 7744);
        ids.add((short) 7745);
        ids.add((short) 7748);//14
        ids.add((short) 7749);
        ids.add((short) 7750);
        ids.add((short) 7751);
        ids.add((short) 7752);
        ids.add((short) 7753);
        ids.add((short) 7756);//15
        ids.add((short) 7757);
        ids.add((short) 7758);
        ids.add((short) 7759);
        ids.add((short) 7760);
        ids.add((short) 7761);
        ids.add((short) 7764);//16
        ids.add((short) 7765);
        ids.add((short) 7766);
        ids.add((short) 7767);
        ids.add((short) 7768);
        ids.add((short) 7769);
        return neatenIDsCall(ids);

    }

    /**
     * Slots 17 to 32, with the same eight-id stride: 7772 = 7644 + 8 * 16. getDeviceSlotsParam
     * needs this reply's ids and those of callDeviceSlotParam1 in one map, so the two decoded maps
     * must be merged first.
     */
    public static byte[] callDeviceSlotParam2() {
        List<Short> ids = new ArrayList<>();
        ids.add((short) 7772);//7773,7774,7775,7776,7777槽17
        ids.add((short) 7773);
        ids.add((short) 7774);
        ids.add((short) 7775);
        ids.add((short) 7776);
        ids.add((short) 7777);
        ids.add((short) 7780);//7781,7782,7783,7784,7785槽18
        ids.add((short) 7781);
        ids.add((short) 7782);
        ids.add((short) 7783);
        ids.add((short) 7784);
        ids.add((short) 7785);
        ids.add((short) 7788);//7789,7790,7791,7792,7793槽19
        ids.add((short) 7789);
        ids.add((short) 7790);
        ids.add((short) 7791);
        ids.add((short) 7792);
        ids.add((short) 7793);
        ids.add((short) 7796);//7797,7798,7799,7800,7801槽20
        ids.add((short) 7797);
        ids.add((short) 7798);
        ids.add((short) 7799);
        ids.add((short) 7800);
        ids.add((short) 7801);
        ids.add((short) 7804);//7805,7806,7807,7808,7809槽21
        ids.add((short) 7805);
        ids.add((short) 7806);
        ids.add((short) 7807);
        ids.add((short) 7808);
        ids.add((short) 7809);
        ids.add((short) 7812);//7813,7814,7815,7816,7817槽22
        ids.add((short) 7813);
        ids.add((short) 7814);
        ids.add((short) 7815);
        ids.add((short) 7816);
        ids.add((short) 7817);
        ids.add((short) 7820);//7821,7822,7823,7824,7825槽23
        ids.add((short) 7821);
        ids.add((short) 7822);
        ids.add((short) 7823);
        ids.add((short) 7824);
        ids.add((short) 7825);
        ids.add((short) 7828);//7829,7830,7831,7832,7833槽24
        ids.add((short) 7829);
        ids.add((short) 7830);
        ids.add((short) 7831);
        ids.add((short) 7832);
        ids.add((short) 7833);
        ids.add((short) 7836);//7837,7838,7839,7840,7841槽25
        ids.add((short) 7837);
        ids.add((short) 7838);
        ids.add((short) 7839);
        ids.add((short) 7840);
        ids.add((short) 7841);
        ids.add((short) 7844);//7845,7846,7847,7848,7849槽26
        ids.add((short) 7845);
        ids.add((short) 7846);
        ids.add((short) 7847);
        ids.add((short) 7848);
        ids.add((short) 7849);
        ids.add((short) 7852);//7853,7854,7855,7856,7857槽27
        ids.add((short) 7853);
        ids.add((short) 7854);
        ids.add((short) 7855);
        ids.add((short) 7856);
        ids.add((short) 7857);
        ids.add((short) 7860);//7861,7862,7863,7864,7865槽28
        ids.add((short) 7861);
        ids.add((short) 7862);
        ids.add((short) 7863);
        ids.add((short) 7864);
        ids.add((short) 7865);
        ids.add((short) 7868);//7869,7870,7871,7872,7873槽29
        ids.add((short) 7869);
        ids.add((short) 7870);
        ids.add((short) 7871);
        ids.add((short) 7872);
        ids.add((short) 7873);
        ids.add((short) 7876);//7877,7878,7879,7880,7881槽30
        ids.add((short) 7877);
        ids.add((short) 7878);
        ids.add((short) 7879);
        ids.add((short) 7880);
        ids.add((short) 7881);
        ids.add((short) 7884);//7885,7886,7887,7888,7889槽31
        ids.add((short) 7885);
        ids.add((short) 7886);
        ids.add((short) 7887);
        ids.add((short) 7888);
        ids.add((short) 7889);
        ids.add((short) 7892);//7893,7894,7895,7896,7897槽32
        ids.add((short) 7893);
        ids.add((short) 7894);
        ids.add((short) 7895);
        ids.add((short) 7896);
        ids.add((short) 7897);
        return neatenIDsCall(ids);

    }

    /**
     * Fills the bean from the map that getDataMap builds from the reply to callDeviceBasicParam.
     * Every one of the twelve ids must be present. Where Objects.requireNonNull wraps the lookup,
     * a missing id throws NullPointerException.
     */
    public static DeviceConfigSetBean getDeviceParam(Map<Short, byte[]> dataMap) {
        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();
        // The address is the bytes of id 4831 turned into hex text by CodeUtils.getHexString.
        deviceConfigSetBean.setAddress(CodeUtils.getHexString(dataMap.get((short) 4831)));
        // Interval, delay, port, poll interval and timeout are each read as an unsigned 16-bit
        // value from the start of their byte array, so each array needs at least two bytes.
        deviceConfigSetBean.setDataUploadInterval(CodeUtils.getShortBigU(dataMap.get((short) 19), 0));
        deviceConfigSetBean.setFirstUploadDelay(CodeUtils.getShortBigU(dataMap.get((short) 5878), 0));
        try {
            // URL and ICCID are GBK text. If the charset is unsupported, both stay unset and the
            // rest of the bean is still filled.
            deviceConfigSetBean.setUrl(new String(dataMap.get((short) 20), "GBK"));
            deviceConfigSetBean.setIccid(new String(dataMap.get((short) 4835), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        deviceConfigSetBean.setPort((CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 21)), 0)));
        // US-ASCII, the same charset getBytes uses to encode the PASSWORD type.
        deviceConfigSetBean.setPassword(new String(dataMap.get((short) 5606), StandardCharsets.US_ASCII));
        // The first two bytes of id 3446 are printed in hex and joined by a dot: bytes 0x02 and
        // 0x15 give "2.15". The next line puts the character with code 86 in front.
        String version = Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[0]) + "." + Integer.toHexString(Objects.requireNonNull(dataMap.get((short) 3446))[1]);
        deviceConfigSetBean.setVersion((char) 86 + version);

        deviceConfigSetBean.setPollInterval485(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 3473)), 0));
        deviceConfigSetBean.setTimeout485(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 3474)), 0));

        // Baud rate is read as an unsigned 32-bit value from the first four bytes. Parity is the
        // raw first byte of id 4838.
        deviceConfigSetBean.setBaud_rate(CodeUtils.getIntBigU(Objects.requireNonNull(dataMap.get((short) 4837)), 0));
        deviceConfigSetBean.setParity_check(Objects.requireNonNull(dataMap.get((short) 4838))[0]);

        return deviceConfigSetBean;
    }

    /**
     * Returns 32 beans in slot order 1 to 32. Slot n reads six ids at base, base + 1, and so on up
     * to base + 5, where base = 7644 + 8 * (n - 1). These hold enable, slave address, function
     * code, register start, register count and data type. All 192 ids must be in the map, or
     * Objects.requireNonNull throws.
     */
    public static List<SlotParamsBean> getDeviceSlotsParam(Map<Short, byte[]> dataMap) {
        List<SlotParamsBean> list = new ArrayList<>();
        SlotParamsBean slotParam = new SlotParamsBean();
        slotParam.setSlotNum(1);
        // Enable is true only when the byte is exactly 1. Zero or any other value gives false.
        slotParam.setEnable((Objects.requireNonNull(dataMap.get((short) 7644))[0]) == 1);
        // The slave address is widened to unsigned: the byte 0xFF, read as -1, becomes 255. The
        // result always fits the short cast.
        slotParam.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7645))[0] < 0 ? dataMap.get((short) 7645)[0] + 256 : (int) dataMap.get((short) 7645)[0]));
        // Function code and data type keep the raw signed byte. Register start and count are read
        // as unsigned 16-bit values.
        slotParam.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7646))[0]);
        slotParam.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7647)), 0));
        slotParam.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7648)), 0));
        slotParam.setDataType(Objects.requireNonNull(dataMap.get((short) 7649))[0]);
        list.add(slotParam);
        SlotParamsBean slotParam2 = new SlotParamsBean();
        slotParam2.setSlotNum(2);
        slotParam2.setEnable((Objects.requireNonNull(dataMap.get((short) 7652))[0]) == 1);
        slotParam2.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7653))[0] < 0 ? dataMap.get((short) 7653)[0] + 256 : (int) dataMap.get((short) 7653)[0]));
        slotParam2.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7654))[0]);
        slotParam2.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7655)), 0));
        slotParam2.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7656)), 0));
        slotParam2.setDataType(Objects.requireNonNull(dataMap.get((short) 7657))[0]);
        list.add(slotParam2);

        SlotParamsBean slotParam3 = new SlotParamsBean();
        slotParam3.setSlotNum(3);
        slotParam3.setEnable((Objects.requireNonNull(dataMap.get((short) 7660))[0]) == 1);
        slotParam3.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7661))[0] < 0 ? dataMap.get((short) 7661)[0] + 256 : (int) dataMap.get((short) 7661)[0]));
        slotParam3.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7662))[0]);
        slotParam3.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7663)), 0));
        slotParam3.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7664)), 0));
        slotParam3.setDataType(Objects.requireNonNull(dataMap.get((short) 7665))[0]);
        list.add(slotParam3);

        SlotParamsBean slotParam4 = new SlotParamsBean();
        slotParam4.setSlotNum(4);
        slotParam4.setEnable((Objects.requireNonNull(dataMap.get((short) 7668))[0]) == 1);
        slotParam4.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7669))[0] < 0 ? dataMap.get((short) 7669)[0] + 256 : (int) dataMap.get((short) 7669)[0]));
        slotParam4.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7670))[0]);
        slotParam4.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7671)), 0));
        slotParam4.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7672)), 0));
        slotParam4.setDataType(Objects.requireNonNull(dataMap.get((short) 7673))[0]);
        list.add(slotParam4);

        SlotParamsBean slotParam5 = new SlotParamsBean();
        slotParam5.setSlotNum(5);
        slotParam5.setEnable((Objects.requireNonNull(dataMap.get((short) 7676))[0]) == 1);
        slotParam5.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7677))[0] < 0 ? dataMap.get((short) 7677)[0] + 256 : (int) dataMap.get((short) 7677)[0]));
        slotParam5.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7678))[0]);
        slotParam5.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7679)), 0));
        slotParam5.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7680)), 0));
        slotParam5.setDataType(Objects.requireNonNull(dataMap.get((short) 7681))[0]);
        list.add(slotParam5);

        SlotParamsBean slotParam6 = new SlotParamsBean();
        slotParam6.setSlotNum(6);
        slotParam6.setEnable((Objects.requireNonNull(dataMap.get((short) 7684))[0]) == 1);
        slotParam6.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7685))[0] < 0 ? dataMap.get((short) 7685)[0] + 256 : (int) dataMap.get((short) 7685)[0]));
        slotParam6.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7686))[0]);
        slotParam6.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7687)), 0));
        slotParam6.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7688)), 0));
        slotParam6.setDataType(Objects.requireNonNull(dataMap.get((short) 7689))[0]);
        list.add(slotParam6);

        SlotParamsBean slotParam7 = new SlotParamsBean();
        slotParam7.setSlotNum(7);
        slotParam7.setEnable((Objects.requireNonNull(dataMap.get((short) 7692))[0]) == 1);
        slotParam7.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7693))[0] < 0 ? dataMap.get((short) 7693)[0] + 256 : (int) dataMap.get((short) 7693)[0]));
        slotParam7.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7694))[0]);
        slotParam7.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7695)), 0));
        slotParam7.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7696)), 0));
        slotParam7.setDataType(Objects.requireNonNull(dataMap.get((short) 7697))[0]);
        list.add(slotParam7);

        SlotParamsBean slotParam8 = new SlotParamsBean();
        slotParam8.setSlotNum(8);
        slotParam8.setEnable((Objects.requireNonNull(dataMap.get((short) 7700))[0]) == 1);
        slotParam8.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7701))[0] < 0 ? dataMap.get((short) 7701)[0] + 256 : (int) dataMap.get((short) 7701)[0]));
        slotParam8.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7702))[0]);
        slotParam8.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7703)), 0));
        slotParam8.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7704)), 0));
        slotParam8.setDataType(Objects.requireNonNull(dataMap.get((short) 7705))[0]);
        list.add(slotParam8);

        SlotParamsBean slotParam9 = new SlotParamsBean();
        slotParam9.setSlotNum(9);
        slotParam9.setEnable((Objects.requireNonNull(dataMap.get((short) 7708))[0]) == 1);
        slotParam9.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7709))[0] < 0 ? dataMap.get((short) 7709)[0] + 256 : (int) dataMap.get((short) 7709)[0]));
        slotParam9.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7710))[0]);
        slotParam9.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7711)), 0));
        slotParam9.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7712)), 0));
        slotParam9.setDataType(Objects.requireNonNull(dataMap.get((short) 7713))[0]);
        list.add(slotParam9);

        SlotParamsBean slotParam10 = new SlotParamsBean();
        slotParam10.setSlotNum(10);
        slotParam10.setEnable((Objects.requireNonNull(dataMap.get((short) 7716))[0]) == 1);
        slotParam10.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7717))[0] < 0 ? dataMap.get((short) 7717)[0] + 256 : (int) dataMap.get((short) 7717)[0]));
        slotParam10.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7718))[0]);
        slotParam10.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7719)), 0));
        slotParam10.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7720)), 0));
        slotParam10.setDataType(Objects.requireNonNull(dataMap.get((short) 7721))[0]);
        list.add(slotParam10);

        SlotParamsBean slotParam11 = new SlotParamsBean();
        slotParam11.setSlotNum(11);
        slotParam11.setEnable((Objects.requireNonNull(dataMap.get((short) 7724))[0]) == 1);
        slotParam11.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7725))[0] < 0 ? dataMap.get((short) 7725)[0] + 256 : (int) dataMap.get((short) 7725)[0]));
        slotParam11.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7726))[0]);
        slotParam11.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7727)), 0));
        slotParam11.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7728)), 0));
        slotParam11.setDataType(Objects.requireNonNull(dataMap.get((short) 7729))[0]);
        list.add(slotParam11);

        SlotParamsBean slotParam12 = new SlotParamsBean();
        slotParam12.setSlotNum(12);
        slotParam12.setEnable((Objects.requireNonNull(dataMap.get((short) 7732))[0]) == 1);
        slotParam12.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7733))[0] < 0 ? dataMap.get((short) 7733)[0] + 256 : (int) dataMap.get((short) 7733)[0]));
        slotParam12.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7734))[0]);
        slotParam12.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7735)), 0));
        slotParam12.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7736)), 0));
        slotParam12.setDataType(Objects.requireNonNull(dataMap.get((short) 7737))[0]);
        list.add(slotParam12);

        SlotParamsBean slotParam13 = new SlotParamsBean();
        slotParam13.setSlotNum(13);
        slotParam13.setEnable((Objects.requireNonNull(dataMap.get((short) 7740))[0]) == 1);
        slotParam13.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7741))[0] < 0 ? dataMap.get((short) 7741)[0] + 256 : (int) dataMap.get((short) 7741)[0]));
        slotParam13.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7742))[0]);
        slotParam13.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7743)), 0));
        slotParam13.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7744)), 0));
        slotParam13.setDataType(Objects.requireNonNull(dataMap.get((short) 7745))[0]);
        list.add(slotParam13);

        SlotParamsBean slotParam14 = new SlotParamsBean();
        slotParam14.setSlotNum(14);
        slotParam14.setEnable((Objects.requireNonNull(dataMap.get((short) 7748))[0]) == 1);
        slotParam14.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7749))[0] < 0 ? dataMap.get((short) 7749)[0] + 256 : (int) dataMap.get((short) 7749)[0]));
        slotParam14.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7750))[0]);
        slotParam14.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7751)), 0));
        slotParam14.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7752)), 0));
        slotParam14.setDataType(Objects.requireNonNull(dataMap.get((short) 7753))[0]);
        list.add(slotParam14);

        SlotParamsBean slotParam15 = new SlotParamsBean();
        slotParam15.setSlotNum(15);
        slotParam15.setEnable((Objects.requireNonNull(dataMap.get((short) 7756))[0]) == 1);
        slotParam15.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7757))[0] < 0 ? dataMap.get((short) 7757)[0] + 256 : (int) dataMap.get((short) 7757)[0]));
        slotParam15.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7758))[0]);
        slotParam15.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7759)), 0));
        slotParam15.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7760)), 0));
        slotParam15.setDataType(Objects.requireNonNull(dataMap.get((short) 7761))[0]);
        list.add(slotParam15);

        SlotParamsBean slotParam16 = new SlotParamsBean();
        slotParam16.setSlotNum(16);
        slotParam16.setEnable((Objects.requireNonNull(dataMap.get((short) 7764))[0]) == 1);
        slotParam16.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7765))[0] < 0 ? dataMap.get((short) 7765)[0] + 256 : (int) dataMap.get((short) 7765)[0]));
        slotParam16.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7766))[0]);
        slotParam16.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7767)), 0));
        slotParam16.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7768)), 0));
        slotParam16.setDataType(Objects.requireNonNull(dataMap.get((short) 7769))[0]);
        list.add(slotParam16);

        // From slot 17 on, the ids come from the callDeviceSlotParam2 reply.
        SlotParamsBean slotParam17 = new SlotParamsBean();
        slotParam17.setSlotNum(17);
        slotParam17.setEnable((Objects.requireNonNull(dataMap.get((short) 7772))[0]) == 1);
        slotParam17.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7773))[0] < 0 ? dataMap.get((short) 7773)[0] + 256 : (int) dataMap.get((short) 7773)[0]));
        slotParam17.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7774))[0]);
        slotParam17.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7775)), 0));
        slotParam17.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7776)), 0));
        slotParam17.setDataType(Objects.requireNonNull(dataMap.get((short) 7777))[0]);
        list.add(slotParam17);

        SlotParamsBean slotParam18 = new SlotParamsBean();
        slotParam18.setSlotNum(18);
        slotParam18.setEnable((Objects.requireNonNull(dataMap.get((short) 7780))[0]) == 1);
        slotParam18.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7781))[0] < 0 ? dataMap.get((short) 7781)[0] + 256 : (int) dataMap.get((short) 7781)[0]));
        slotParam18.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7782))[0]);
        slotParam18.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7783)), 0));
        slotParam18.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7784)), 0));
        slotParam18.setDataType(Objects.requireNonNull(dataMap.get((short) 7785))[0]);
        list.add(slotParam18);

        SlotParamsBean slotParam19 = new SlotParamsBean();
        slotParam19.setSlotNum(19);
        slotParam19.setEnable((Objects.requireNonNull(dataMap.get((short) 7788))[0]) == 1);
        slotParam19.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7789))[0] < 0 ? dataMap.get((short) 7789)[0] + 256 : (int) dataMap.get((short) 7789)[0]));
        slotParam19.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7790))[0]);
        slotParam19.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7791)), 0));
        slotParam19.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7792)), 0));
        slotParam19.setDataType(Objects.requireNonNull(dataMap.get((short) 7793))[0]);
        list.add(slotParam19);

        SlotParamsBean slotParam20 = new SlotParamsBean();
        slotParam20.setSlotNum(20);
        slotParam20.setEnable((Objects.requireNonNull(dataMap.get((short) 7796))[0]) == 1);
        slotParam20.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7797))[0] < 0 ? dataMap.get((short) 7797)[0] + 256 : (int) dataMap.get((short) 7797)[0]));
        slotParam20.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7798))[0]);
        slotParam20.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7799)), 0));
        slotParam20.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7800)), 0));
        slotParam20.setDataType(Objects.requireNonNull(dataMap.get((short) 7801))[0]);
        list.add(slotParam20);

        SlotParamsBean slotParam21 = new SlotParamsBean();
        slotParam21.setSlotNum(21);
        slotParam21.setEnable((Objects.requireNonNull(dataMap.get((short) 7804))[0]) == 1);
        slotParam21.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7805))[0] < 0 ? dataMap.get((short) 7805)[0] + 256 : (int) dataMap.get((short) 7805)[0]));
        slotParam21.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7806))[0]);
        slotParam21.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7807)), 0));
        slotParam21.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7808)), 0));
        slotParam21.setDataType(Objects.requireNonNull(dataMap.get((short) 7809))[0]);
        list.add(slotParam21);

        SlotParamsBean slotParam22 = new SlotParamsBean();
        slotParam22.setSlotNum(22);
        slotParam22.setEnable((Objects.requireNonNull(dataMap.get((short) 7812))[0]) == 1);
        slotParam22.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7813))[0] < 0 ? dataMap.get((short) 7813)[0] + 256 : (int) dataMap.get((short) 7813)[0]));
        slotParam22.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7814))[0]);
        slotParam22.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7815)), 0));
        slotParam22.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7816)), 0));
        slotParam22.setDataType(Objects.requireNonNull(dataMap.get((short) 7817))[0]);
        list.add(slotParam22);

        SlotParamsBean slotParam23 = new SlotParamsBean();
        slotParam23.setSlotNum(23);
        slotParam23.setEnable((Objects.requireNonNull(dataMap.get((short) 7820))[0]) == 1);
        slotParam23.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7821))[0] < 0 ? dataMap.get((short) 7821)[0] + 256 : (int) dataMap.get((short) 7821)[0]));
        slotParam23.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7822))[0]);
        slotParam23.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7823)), 0));
        slotParam23.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7824)), 0));
        slotParam23.setDataType(Objects.requireNonNull(dataMap.get((short) 7825))[0]);
        list.add(slotParam23);

        SlotParamsBean slotParam24 = new SlotParamsBean();
        slotParam24.setSlotNum(24);
        slotParam24.setEnable((Objects.requireNonNull(dataMap.get((short) 7828))[0]) == 1);
        slotParam24.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7829))[0] < 0 ? dataMap.get((short) 7829)[0] + 256 : (int) dataMap.get((short) 7829)[0]));
        slotParam24.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7830))[0]);
        slotParam24.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7831)), 0));
        slotParam24.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7832)), 0));
        slotParam24.setDataType(Objects.requireNonNull(dataMap.get((short) 7833))[0]);
        list.add(slotParam24);

        SlotParamsBean slotParam25 = new SlotParamsBean();
        slotParam25.setSlotNum(25);
        slotParam25.setEnable((Objects.requireNonNull(dataMap.get((short) 7836))[0]) == 1);
        slotParam25.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7837))[0] < 0 ? dataMap.get((short) 7837)[0] + 256 : (int) dataMap.get((short) 7837)[0]));
        slotParam25.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7838))[0]);
        slotParam25.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7839)), 0));
        slotParam25.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7840)), 0));
        slotParam25.setDataType(Objects.requireNonNull(dataMap.get((short) 7841))[0]);
        list.add(slotParam25);

        SlotParamsBean slotParam26 = new SlotParamsBean();
        slotParam26.setSlotNum(26);
        slotParam26.setEnable((Objects.requireNonNull(dataMap.get((short) 7844))[0]) == 1);
        slotParam26.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7845))[0] < 0 ? dataMap.get((short) 7845)[0] + 256 : (int) dataMap.get((short) 7845)[0]));
        slotParam26.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7846))[0]);
        slotParam26.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7847)), 0));
        slotParam26.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7848)), 0));
        slotParam26.setDataType(Objects.requireNonNull(dataMap.get((short) 7849))[0]);
        list.add(slotParam26);

        SlotParamsBean slotParam27 = new SlotParamsBean();
        slotParam27.setSlotNum(27);
        slotParam27.setEnable((Objects.requireNonNull(dataMap.get((short) 7852))[0]) == 1);
        slotParam27.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7853))[0] < 0 ? dataMap.get((short) 7853)[0] + 256 : (int) dataMap.get((short) 7853)[0]));
        slotParam27.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7854))[0]);
        slotParam27.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7855)), 0));
        slotParam27.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7856)), 0));
        slotParam27.setDataType(Objects.requireNonNull(dataMap.get((short) 7857))[0]);
        list.add(slotParam27);

        SlotParamsBean slotParam28 = new SlotParamsBean();
        slotParam28.setSlotNum(28);
        slotParam28.setEnable((Objects.requireNonNull(dataMap.get((short) 7860))[0]) == 1);
        slotParam28.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7861))[0] < 0 ? dataMap.get((short) 7861)[0] + 256 : (int) dataMap.get((short) 7861)[0]));
        slotParam28.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7862))[0]);
        slotParam28.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7863)), 0));
        slotParam28.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7864)), 0));
        slotParam28.setDataType(Objects.requireNonNull(dataMap.get((short) 7865))[0]);
        list.add(slotParam28);

        SlotParamsBean slotParam29 = new SlotParamsBean();
        slotParam29.setSlotNum(29);
        slotParam29.setEnable((Objects.requireNonNull(dataMap.get((short) 7868))[0]) == 1);
        slotParam29.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7869))[0] < 0 ? dataMap.get((short) 7869)[0] + 256 : (int) dataMap.get((short) 7869)[0]));
        slotParam29.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7870))[0]);
        slotParam29.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7871)), 0));
        slotParam29.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7872)), 0));
        slotParam29.setDataType(Objects.requireNonNull(dataMap.get((short) 7873))[0]);
        list.add(slotParam29);

        SlotParamsBean slotParam30 = new SlotParamsBean();
        slotParam30.setSlotNum(30);
        slotParam30.setEnable((Objects.requireNonNull(dataMap.get((short) 7876))[0]) == 1);
        slotParam30.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7877))[0] < 0 ? dataMap.get((short) 7877)[0] + 256 : (int) dataMap.get((short) 7877)[0]));
        slotParam30.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7878))[0]);
        slotParam30.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7879)), 0));
        slotParam30.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7880)), 0));
        slotParam30.setDataType(Objects.requireNonNull(dataMap.get((short) 7881))[0]);
        list.add(slotParam30);

        SlotParamsBean slotParam31 = new SlotParamsBean();
        slotParam31.setSlotNum(31);
        slotParam31.setEnable((Objects.requireNonNull(dataMap.get((short) 7884))[0]) == 1);
        slotParam31.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7885))[0] < 0 ? dataMap.get((short) 7885)[0] + 256 : (int) dataMap.get((short) 7885)[0]));
        slotParam31.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7886))[0]);
        slotParam31.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7887)), 0));
        slotParam31.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7888)), 0));
        slotParam31.setDataType(Objects.requireNonNull(dataMap.get((short) 7889))[0]);
        list.add(slotParam31);

        // Last block: base 7892 = 7644 + 8 * 31.
        SlotParamsBean slotParam32 = new SlotParamsBean();
        slotParam32.setSlotNum(32);
        slotParam32.setEnable((Objects.requireNonNull(dataMap.get((short) 7892))[0]) == 1);
        slotParam32.setSlaveStationAddress((short) (Objects.requireNonNull(dataMap.get((short) 7893))[0] < 0 ? dataMap.get((short) 7893)[0] + 256 : (int) dataMap.get((short) 7893)[0]));
        slotParam32.setFunctionCode(Objects.requireNonNull(dataMap.get((short) 7894))[0]);
        slotParam32.setRegister_begin_address(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7895)), 0));
        slotParam32.setRegisterCount(CodeUtils.getShortBigU(Objects.requireNonNull(dataMap.get((short) 7896)), 0));
        slotParam32.setDataType(Objects.requireNonNull(dataMap.get((short) 7897))[0]);
        list.add(slotParam32);

        return list;
    }

    /**
     * Builds a write frame for the single parameter id with a one-byte value. Example for id
     * 0x1234 and value 1: AA 01 00 00 0C 00 00 00 00 30 06 00 01 12 34 01 01, then the five
     * trailer bytes, 22 bytes in all.
     */
    public static byte[] deviceAction(short id, byte value) {
        List<Byte> list = new ArrayList<>();
        list.add((byte) 0xaa);
        list.add((byte) 0x01);
        list.add((byte) 0x00);
        // The payload is built first because its size, four bytes here (two id bytes, length 1 and
        // the value), feeds the length field below.
        List<Byte> values = new ArrayList<>();
        byte[] vs = {value};
        byte[] cds = CodeUtils.getBytesBig(id);
        for (byte x : cds) {
            values.add(x);
        }
        values.add((byte) 1);//len
        values.add(vs[0]);
        // 6 covers the four zero bytes, 0x30 and the function byte, 2 covers the count, and
        // values.size() adds 4. That gives 12.
        byte[] lens = CodeUtils.getBytesBig((short) (6 + 2 + values.size()));
        list.add(lens[0]);//len
        list.add(lens[1]);//len
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x30);
        list.add((byte) 0x06);//写
        // The count is always 1, because this builder writes a single parameter.
        byte[] lenb = CodeUtils.getBytesBig((short) 1);//参数个数
        list.add(lenb[0]);
        list.add(lenb[1]);
        list.addAll(values);
        // These five positions must exist, because getCmdByteArray writes the trailer into the
        // last five bytes of whatever array it gets.
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);//由getCmdByteArray填充

        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = (byte) list.get(i);
        }
        // The List<Byte> is unboxed into a fresh array, which getCmdByteArray then finishes in
        // place.
        return getCmdByteArray(bytes);
    }

    /**
     * Multi-parameter write. Each bean is encoded by getBytes and appended after the count. The
     * length at indices 3..4 is patched once all entries are known. Example: one INT8U bean gives
     * a 4-byte entry, so the list has 13 + 4 = 17 bytes and the length is 12, the same as
     * deviceAction for one byte.
     */
    public static byte[] setParams(List<OneparanBean> params) {
        List<Byte> list = new ArrayList<>();
        list.add((byte) 0xaa);
        list.add((byte) 0x01);
        list.add((byte) 0x00);
        // Placeholders for the length, overwritten after the entries are added.
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x30);
        list.add((byte) 0x06);//写
        // The parameter count is params.size().
        byte[] cds = CodeUtils.getBytesBig((short) (params.size()));
        list.add(cds[0]);
        list.add(cds[1]);

        for (int k = 0; k < params.size(); k++) {
            byte[] vlist = getBytes(params.get(k));
            if (vlist != null)
                for (byte x : vlist) {
                    list.add(x);
                }
        }
        // list.size() - 5 counts from index 5 to the end of the entries. This matches the 6 + 2 +
        // payload formula the other builders use.
        byte[] lens = CodeUtils.getBytesBig((short) (list.size() - 5));
        list.set(3, lens[0]);//len
        list.set(4, lens[1]);//len
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        // Trailer positions, which getCmdByteArray fills.
        list.add((byte) 0x00);//由getCmdByteArray填充

        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = (byte) list.get(i);
        }
        return getCmdByteArray(bytes);
    }

    /**
     * Encodes one entry as a 2-byte big-endian id, a 1-byte length and the value bytes; a null
     * bean gives null. dataType must not be null. A numeric value that fails to parse throws
     * IllegalArgumentException. An unrecognised dataType yields only the two id bytes, and
     * "INT16Version" yields a zero length with no value.
     */
    public static byte[] getBytes(OneparanBean bean) {
        if (bean != null) {
            List<Byte> list = new ArrayList<>();
            // Every encoding begins with the two id bytes. An unrecognised type stops there.
            byte[] cds = CodeUtils.getBytesBig(bean.id);
            list.add(cds[0]);
            list.add(cds[1]);
            // Trimmed and compared without regard to case, so " int8u " matches INT8U.
            String type = bean.dataType.trim();
            if (type.equalsIgnoreCase("INT8U") || type.equalsIgnoreCase("INT8S")) {
                List<Byte> stringBytes = new ArrayList<>();
                short valueInt = 0;
                try {
                    valueInt = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                // The short is cut to its low byte, so both "200" and "-56" encode as 0xC8. Text
                // out of short range, such as "40000", fails to parse and throws.
                stringBytes.add((byte) valueInt);
                // The length byte is 1, followed by the single value byte.
                list.add((byte) stringBytes.size());//len
                list.addAll(stringBytes);
            } else if (type.equalsIgnoreCase("INT16S")) {//shortbig
                short valueInt = 0;
                try {
                    valueInt = Short.parseShort(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] temp = CodeUtils.getBytesBig(valueInt);
                list.add((byte) temp.length);//len
                for (byte b : temp) {
                    list.add(b);
                }
            } else if (type.equalsIgnoreCase("INT16U")) {//shortbigu
                // Parsed as int, so values above 32767, such as 40000, are accepted here. The
                // conversion to two bytes is done by CodeUtils.getBytesBigShortU.
                int valueInt = 0;
                try {
                    valueInt = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] temp = CodeUtils.getBytesBigShortU(valueInt);
                list.add((byte) temp.length);//len
                for (byte b : temp) {
                    list.add(b);
                }
            } else if (type.equalsIgnoreCase("INT16Version")) {
                // The length byte is zero and no value bytes follow.
                list.add((byte) 0);
            } else if (type.equalsIgnoreCase("INT32S")) {//intbig
                int valueInt = 0;
                try {
                    valueInt = Integer.parseInt(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] temp = CodeUtils.getBytesBig(valueInt);
                list.add((byte) temp.length);//len
                for (byte b : temp) {
                    list.add(b);
                }
            } else if (type.equalsIgnoreCase("INT32U")) {//intbigu
                // Parsed as long so that values above Integer.MAX_VALUE are accepted. The bytes
                // come from CodeUtils.getBytesIntBigU.
                long valueInt = 0;
                try {
                    valueInt = Long.parseLong(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] temp = CodeUtils.getBytesIntBigU(valueInt);
                list.add((byte) temp.length);//len
                for (byte b : temp) {
                    list.add(b);
                }
            } else if (type.equalsIgnoreCase("FLOAT")) {//floatbig
                // Float.parseFloat accepts forms such as "1.5", "1e3" and "NaN". Text it cannot
                // parse throws IllegalArgumentException.
                float value = 0;
                try {
                    value = Float.parseFloat(bean.value);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid numeric value for parameter " + bean.id, e);
                }
                byte[] temp = CodeUtils.getBytesBig(value);
                list.add((byte) temp.length);//len
                for (byte b : temp) {
                    list.add(b);
                }
            } else if (type.equalsIgnoreCase("CHAR")) {
                // Only the first character is sent. An empty value makes charAt(0) throw
                // StringIndexOutOfBoundsException.
                byte bs1 = CodeUtils.getByte((bean.value.charAt(0)));
                List<Byte> stringBytes = new ArrayList<>();
                stringBytes.add(bs1);
                list.add((byte) stringBytes.size());//len
                list.addAll(stringBytes);
            } else if (type.equalsIgnoreCase("STRING")) {
                try {
                    // GBK uses two bytes for each Chinese character, so "测试" gives length 4. If
                    // the charset is unsupported, the entry keeps only its id bytes.
                    byte[] stringBytes = bean.value.getBytes("GBK");
                    list.add((byte) stringBytes.length);//len
                    for (byte b : stringBytes) {
                        list.add(b);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (type.equalsIgnoreCase("PASSWORD")) {
                // Characters outside US-ASCII are encoded as '?' by String.getBytes.
                byte[] stringBytes = bean.value.getBytes(StandardCharsets.US_ASCII);
                list.add((byte) stringBytes.length);//len
                for (byte b : stringBytes) {
                    list.add(b);
                }
            } else if (type.equalsIgnoreCase("HEXSTRING") || type.equalsIgnoreCase("BCD")) {
                // HEXSTRING and BCD share this path. The length byte is the size of the array that
                // CodeUtils.getBytes returns.
                byte[] hex = CodeUtils.getBytes(bean.value);
                list.add((byte) hex.length);//len
                for (byte b : hex) {
                    list.add(b);
                }
            } else if (type.equalsIgnoreCase("IP")) {
                String ipaddress = bean.value.trim();
                ipaddress = TextUtils.isEmpty(ipaddress) ? "" : ipaddress;
                String[] aa = ipaddress.split("\\.");
                list.add((byte) aa.length);//len
                for (String s : aa) {
                    short part = 0;
                    try {
                        // A part that does not parse is sent as 0 rather than failing the whole
                        // entry.
                        part = Short.parseShort(s.trim());
                    } catch (Exception e) {

                    }
                    list.add((byte) part);
                }
            }
            byte[] bytes = new byte[list.size()];
            for (int i = 0; i < list.size(); i++) {
                bytes[i] = list.get(i);
            }
            return bytes;
        }
        return null;
    }

    /**
     * Read request: header, the id count, each id as two bytes in list order (duplicates
     * included), then the trailer. Example with three ids: the length is 6 + 6 + 2 = 14, the count
     * is 00 03, and the frame is 13 + 6 + 5 = 24 bytes.
     */
    public static byte[] neatenIDsCall(List<Short> ids) {
        List<Byte> list = new ArrayList<>();
        short len = (short) ids.size();
        list.add((byte) 0xaa);
        list.add((byte) 0x01);
        list.add((byte) 0x00);
        // 6 covers the four zero bytes, 0x30 and the function byte. len * 2 covers the ids and the
        // final 2 covers the count.
        byte[] lens = CodeUtils.getBytesBig((short) (6 + len * 2 + 2));
        list.add(lens[0]);//len
        list.add(lens[1]);//len
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x30);
        list.add((byte) 0x05);//读
        // The count sits at indices 11..12, just before the first id.
        byte[] cmds = CodeUtils.getBytesBig(len);
        list.add(cmds[0]);
        list.add(cmds[1]);
        for (short x : ids) {
            byte[] cds = CodeUtils.getBytesBig(x);
            list.add(cds[0]);
            list.add(cds[1]);
        }
        // Reserved trailer, which getCmdByteArray overwrites.
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);
        list.add((byte) 0x00);//由getCmdByteArray填充
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = list.get(i);
        }
        return getCmdByteArray(bytes);
    }

    /**
     * Decodes a parameter-read reply into id-to-bytes. The result is never null, and it is empty
     * when the frame is too short or the length field does not fit.
     */
    public static Map<Short, byte[]> getDataMap(byte[] bytes) {
        Map<Short, byte[]> map = new HashMap<>();
        map.clear();
        // At least seven bytes are needed to read the length at offsets 5..6.
        if (bytes == null || bytes.length < 7) {
            return map;
        }
        // In a reply the length is read at offset 5, and the payload starts at offset 13.
        int len = CodeUtils.getShortBigU(bytes, 5);
        // len - 6 is the payload size, which must be at least 2 to hold the count. The payload
        // must also fit inside bytes. Example: len 13 gives a 7-byte payload at offsets 13..19:
        // count 00 01, id 00 13, length 02 and two value bytes. The map then gets {19: those two
        // bytes}.
        if (len < 8 || 13 + len - 6 > bytes.length) {
            return map;
        }
        byte[] datas = new byte[len - 6];
        System.arraycopy(bytes, 13, datas, 0, len - 6);
        // The entry count. The walk can stop before reaching it when an entry is cut off.
        short countResponse = CodeUtils.getShortBig(datas, 0);
        int index = 2;
        for (int i = 0; i < countResponse; i++) {
            // An entry needs two id bytes plus a length byte. When they are missing, the walk ends
            // and keeps the entries already read.
            if (index + 3 > datas.length) {
                break;
            }
            byte[] idb = {(byte) (datas[index] & 0xff), (byte) (datas[index + 1] & 0xff)};
            short ID = CodeUtils.getShortBig(idb, 0);
            index += 2;
            // Masked to 0..255 so a length byte of 0x80 or more is not negative.
            short dtLen = (short) (datas[index] & 0xff);
            // An entry whose value would pass the payload end stops the walk.
            if (index + 1 + dtLen > datas.length) {
                break;
            }
            byte[] data = new byte[dtLen];
            System.arraycopy(datas, index + 1, data, 0, dtLen);
            for (int k = 0; k < data.length; k++) {
                data[k] = (byte) (data[k] & 0xff);
            }
            index = index + 1 + dtLen;
            // A repeated id replaces the earlier value, because HashMap.put overwrites.
            map.put(ID, data);
        }
        return map;
    }

    /**
     * Finishes a frame in place and returns the same array. The last five bytes become: two key
     * bytes from the EncryKey table, the CRC16 high and low bytes, and the 0x16 end byte. The key
     * must be written before the CRC, because the CRC covers everything up to index length - 3,
     * key bytes included.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        // The key depends only on the bytes before the trailer, so what the trailer held before
        // does not matter.
        int dwsum = getdwsum(cmd);
        // The key entry is written as two bytes at length - 5 and length - 4.
        byte[] hl = CodeUtils.getBytesBigShortU(dwsum);
        cmd[cmd.length - 5] = hl[0];
        cmd[cmd.length - 4] = hl[1];
        // The CRC covers the header, the payload and the two key bytes just written.
        short crc16 = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc16);
        cmd[cmd.length - 2] = CRC16.getlo(crc16);
        // A fixed end marker closes every request frame.
        cmd[cmd.length - 1] = 0x16;
        return cmd;
    }



    /**
     * Returns 2 (selector and type) plus the bytes that the matching case in readRealTimeData
     * reads from data[2]. Examples: 1 byte for types 0, 1 and 8; 2 for types 2 and 3; 4 for types
     * 4, 5, 6 and 9 (type 9 reads two shorts); 8 for type 7. Type 11 needs data[10] for its
     * selector, hence 11. The string type and unknown codes need only the two header bytes, which
     * the caller checks before this.
     */
    private static int minValueLength(short dataType) {
        switch (dataType) {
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
     * Sums the unsigned value of every byte before the five-byte trailer, then maps the sum to one
     * of 32 table entries. The sum is a long, so it cannot overflow for any frame size used here.
     */
    private static int getdwsum(byte[] bytes) {
        long a = 0;
        for (int i = 0; i < bytes.length - 5; i++) {
            int b;
            // Bytes are signed in Java, so 0xFF reads as -1. Adding 256 gives its unsigned value,
            // 255.
            if (bytes[i] < 0) {
                b = bytes[i] + 256;
            } else {
                b = bytes[i];
            }
            a += b;
        }
        // Both the sum and the constant are non-negative, so the index is always in 0..31. Only
        // the low five bits matter, and the index equals (sum & 31) ^ 13. For example, a sum of 13
        // gives index 0 and a sum of 0 gives index 13.
        a = (a ^ 0x78eafb8d) % 32;
        return EncryKey[(int) a];
    }

}
