/*
 * Builds and parses the fixed-layout byte frames exchanged with a fire-protection device. Every
 * outgoing frame starts with 0xAA, two address bytes, a big-endian length, four reserved bytes,
 * command 0x30, a subcommand and a 2-byte chunk count, and ends in five bytes that getCmdByteArray
 * fills in place. Parameters are identified by 16-bit addresses: subcommand 5 asks for a list of
 * addresses, subcommand 6 writes address-length-value entries, and subcommand 4 sets the device
 * clock. getDeviceParam reads the entries of a reply into a map keyed by address and copies them
 * into a DeviceConfigSetBean.
 */
package com.dornera.fireproofing;

import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.DateUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BlueToothCodeUtil {

    //校验密钥表（占位，需替换为实际的32个值）
    static int[] EncryKey = new int[32];

    /**
     * Read request (subcommand 5) that lists 13 parameter addresses, each as 2 big-endian bytes
     * with no value.
     */
    public static byte[] callDeviceParam() {
        List<Byte> byteList = new ArrayList<>();
        List<Short> paramAddressList = new ArrayList<>();
        paramAddressList.add((short) 4831);//设备地址
        paramAddressList.add((short) 4835);//ICCID
        paramAddressList.add((short) 19);//上传间隔
        paramAddressList.add((short) 20);//域名
        paramAddressList.add((short) 21);//端口
        paramAddressList.add((short) 5606);//服务器连接密码
        paramAddressList.add((short) 3446);//软件版本
        paramAddressList.add((short) 5006);//设备时间
        paramAddressList.add((short) 247);//报警延时
        paramAddressList.add((short) 5911);//自动追拨语音
        paramAddressList.add((short) 272); //语音播报间隔
        paramAddressList.add((short) 255);//继电器状态
        paramAddressList.add((short) 5621);//热释电模块状态


        // Length example: 13 addresses give 13*2+6+2 = 34, covering the 4 reserved bytes, command,
        // subcommand, 2-byte chunk count and 26 address bytes; the whole array is 44 bytes.
        short chunkSize = (short) paramAddressList.size();  // 包的数量
        byteList.add((byte) 0xAA);//包起始标识
        byteList.add((byte) 1);//设备地址
        byteList.add((byte) 0);//设备地址
        byte[] sizeDataByteArr = CodeUtils.getBytesBig((short) (chunkSize * 2 + 6 + 2));
        byteList.add(sizeDataByteArr[0]);//数据长度
        byteList.add(sizeDataByteArr[1]);//数据长度
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0x30);//命令字
        byteList.add((byte) 5);//子命令字
        byte[] chunkSizeArr = CodeUtils.getBytesBig(chunkSize);
        byteList.add(chunkSizeArr[0]);//Chunk Size
        byteList.add(chunkSizeArr[1]);
        for (Short i : paramAddressList) {
            byte[] bytes = CodeUtils.getBytesBig(i);
            byteList.add(bytes[0]);
            byteList.add(bytes[1]);
        }
        //末尾5字节留给随机校验位、CRC校验位和包结束标识
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byte[] bytesSendData = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bytesSendData[i] = byteList.get(i);
        }
        return getCmdByteArray(bytesSendData);
    }

    /**
     * Returns null for a reply that is too short, declares a bad length or holds a truncated
     * entry.
     */
    public static DeviceConfigSetBean getDeviceParam(byte[] buf) {


        Map<Short, byte[]> map = new HashMap<Short, byte[]>();
        map.clear();

        // 13 bytes is the fixed header that comes before the entry area read below.
        if (buf == null || buf.length < 13) {
            return null;
        }
        // The unsigned 16-bit value at offset 5 minus 6 is the entry area length, e.g. 40 gives 34
        // bytes copied from offset 13; it must fit inside the buffer.
        int pkttlvlen = CodeUtils.getShortBigU(buf, 5) - 6;
        if (pkttlvlen < 2 || pkttlvlen > buf.length - 13) {
            return null;
        }
        byte[] byteData = new byte[pkttlvlen];
        System.arraycopy(buf, 13, byteData, 0, pkttlvlen);
        short chunkSize = CodeUtils.getShortBig(byteData, 0);
        int Start = 2;
        // Each entry is a 2-byte address, a 1-byte length and that many value bytes; a negative
        // chunk count skips the loop.
        for (int i = 0; i < chunkSize; i++) {
            // Stops before reading an entry header that would run past the copied area.
            if (Start + 3 > byteData.length) {
                return null;
            }
            byte[] addrBuf = {(byte) (byteData[Start] & 0xFF), (byte) (byteData[Start + 1] & 0xFF)};
            short addr = CodeUtils.getShortBig(addrBuf, 0);
            int length = (short) (byteData[2 + Start] & 0xFF);
            // The declared value length must fit in what remains after the 3-byte header.
            if (length > byteData.length - 3 - Start) {
                return null;
            }
            byte[] valueBuf = new byte[length];
            System.arraycopy(byteData, 3 + Start, valueBuf, 0, length);
            for (int j = 0; j < length; j++) {
                valueBuf[j] &= 0xFF;
            }
            // A repeated address overwrites the earlier value in the map.
            map.put(addr, valueBuf);

            Start += 3 + length;
        }


        DeviceConfigSetBean deviceConfigSetBean = new DeviceConfigSetBean();

        //解析返回的数据出来
        //设备地址
        deviceConfigSetBean.setAddress(CodeUtils.getHexString(map.get((short) 4831)));
        //ICCID
        deviceConfigSetBean.setIccid(new String(map.get((short) 4835), StandardCharsets.US_ASCII));
        //上传间隔
        deviceConfigSetBean.setUploadInterval(CodeUtils.getShortBigU(map.get((short) 19), 0));
        //语音播报间隔
        deviceConfigSetBean.setVoiceAlarmInterval(CodeUtils.getShortBigU(map.get((short) 272), 0));
        //域名
        deviceConfigSetBean.setUrl(new String(map.get((short) 20), StandardCharsets.US_ASCII));
        //端口
        deviceConfigSetBean.setPort(CodeUtils.getShortBigU(map.get((short) 21), 0));
        //服务器连接密码
        deviceConfigSetBean.setPassword(new String(map.get((short) 5606), StandardCharsets.US_ASCII));
        //软件版本
        String version = Integer.toHexString(Objects.requireNonNull(map.get((short) 3446))[0]) + "." + Integer.toHexString(Objects.requireNonNull(map.get((short) 3446))[1]);
        deviceConfigSetBean.setVersion("V" + version);
        //设备时间
        long aLong = CodeUtils.getIntBigU(map.get((short) 5006), 0) - (DateUtil.getTimeZoneRawOffset() / 1000L);
        deviceConfigSetBean.setDeviceTime(aLong * 1000L);
        //报警延时
        deviceConfigSetBean.setAlarmDelay(CodeUtils.getShortBigU(map.get((short) 247), 0));
        //自动追拨
        try {
            // If GBK decoding is unsupported, the stack trace is printed and the alarm content
            // stays unset.
            deviceConfigSetBean.setAlarmContent(new String(map.get((short) 5911), "GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //继电器状态
        deviceConfigSetBean.setRelayStatus(Objects.requireNonNull(map.get((short) 255))[0]);
        //热释电模块状态
        deviceConfigSetBean.setHumanBodyDetectorStatus(Objects.requireNonNull(map.get((short) 5621))[0]);

        return deviceConfigSetBean;
    }


    /**
     * Write request (subcommand 6) that encodes eight parameters as address, 1-byte length and
     * value entries.
     */
    public static byte[] setDeviceParam(DeviceConfigSetBean deviceConfigSetBean) {

        List<Byte> byteList = new ArrayList<>();
        byteList.add((byte) 0xAA);//包起始标识
        byteList.add((byte) 1);//设备地址
        byteList.add((byte) 0);//设备地址
        List<Byte> list = new ArrayList<>();
        //设备地址
        byte[] addressArray = CodeUtils.getBytes(deviceConfigSetBean.getAddress());
        byte[] address = CodeUtils.getBytesBig((short) 4831);
        for (byte b : address) {
            list.add(b);
        }
        list.add((byte) addressArray.length);
        for (byte b : addressArray) {
            list.add(b);
        }

        //上传间隔
        byte[] uploadIntervalArray = CodeUtils.getBytesBigShortU(deviceConfigSetBean.getUploadInterval());
        byte[] uploadInterval = CodeUtils.getBytesBig((short) 19);
        for (byte b : uploadInterval) {
            list.add(b);
        }
        list.add((byte) uploadIntervalArray.length);
        for (byte b : uploadIntervalArray) {
            list.add(b);
        }

        //语音播报间隔
        byte[] voiceAlarmIntervalArray = CodeUtils.getBytesBigShortU(deviceConfigSetBean.getVoiceAlarmInterval());
        byte[] voiceAlarmInterval = CodeUtils.getBytesBig((short) 272);
        for (byte b : voiceAlarmInterval) {
            list.add(b);
        }
        list.add((byte) voiceAlarmIntervalArray.length);
        for (byte b : voiceAlarmIntervalArray) {
            list.add(b);
        }


        //域名
        byte[] urlArray = deviceConfigSetBean.getUrl().getBytes(StandardCharsets.US_ASCII);
        byte[] url = CodeUtils.getBytesBig((short) 20);
        for (byte b : url) {
            list.add(b);
        }
        list.add((byte) urlArray.length);
        for (byte b : urlArray) {
            list.add(b);
        }

        //端口

        byte[] portArray = CodeUtils.getBytesBigShortU((short) deviceConfigSetBean.getPort());
        byte[] port = CodeUtils.getBytesBig((short) 21);
        for (byte b : port) {
            list.add(b);
        }
        list.add((byte) portArray.length);
        for (byte b : portArray) {
            list.add(b);
        }


        //服务器连接密码
        byte[] passwordArray = deviceConfigSetBean.getPassword().getBytes(StandardCharsets.US_ASCII);
        byte[] password = CodeUtils.getBytesBig((short) 5606);
        for (byte b : password) {
            list.add(b);
        }
        list.add((byte) passwordArray.length);
        for (byte b : passwordArray) {
            list.add(b);
        }

        //报警延时
        byte[] alarmDelayArray = CodeUtils.getBytesBigShortU(deviceConfigSetBean.getAlarmDelay());
        byte[] alarmDelay = CodeUtils.getBytesBig((short) 247);
        for (byte b : alarmDelay) {
            list.add(b);
        }
        list.add((byte) alarmDelayArray.length);
        for (byte b : alarmDelayArray) {
            list.add(b);
        }

        //自动追拨语音
        byte[] alarmContentArray;
        try {
            alarmContentArray = deviceConfigSetBean.getAlarmContent().getBytes("GBK");
            byte[] alarmContent = CodeUtils.getBytesBig((short) 5911);
            for (byte b : alarmContent) {
                list.add(b);
            }

            list.add((byte) alarmContentArray.length);
            for (byte b : alarmContentArray) {
                list.add(b);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // The header length is written only after every entry is collected, since it depends on
        // list.size(); e.g. 50 entry bytes give 58.
        byte[] sizeDataArr = CodeUtils.getBytesBig((short) (6 + 2 + list.size()));
        byteList.add(sizeDataArr[0]);//数据长度
        byteList.add(sizeDataArr[1]);//数据长度
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0x30);//命令字
        byteList.add((byte) 6);//子命令字
        // The chunk count 8 matches the eight entry blocks appended above.
        byte[] size = CodeUtils.getBytesBig((short) 8);
        byteList.add(size[0]);//Chunk Size
        byteList.add(size[1]);
        for (byte b : list) {
            byteList.add(b);
        }
        //末尾5字节留给随机校验位、CRC校验位和包结束标识
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byte[] bytesSendData = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bytesSendData[i] = byteList.get(i);
        }
        return getCmdByteArray(bytesSendData);
    }

    /**
     * Write request with a single entry: relay address 255, length 1 and the given byte.
     */
    public static byte[] relayAction(byte openODisS) {
        List<Byte> byteList = new ArrayList<>();
        byteList.add((byte) 0xAA);//包起始标识
        byteList.add((byte) 1);//设备地址
        byteList.add((byte) 0);//设备地址
        List<Byte> list = new ArrayList<>();
        //继电器状态
        byte[] openOdis = new byte[]{openODisS};
        byte[] address = CodeUtils.getBytesBig((short) 255);
        for (byte b : address) {
            list.add(b);
        }
        list.add((byte) 1);
        list.add(openOdis[0]);

        // The single entry is 4 bytes, so the length is 6+2+4 = 12.
        byte[] sizeDataArr = CodeUtils.getBytesBig((short) (6 + 2 + list.size()));
        byteList.add(sizeDataArr[0]);//数据长度
        byteList.add(sizeDataArr[1]);//数据长度
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0);//预留字节
        byteList.add((byte) 0x30);//命令字
        byteList.add((byte) 6);//子命令字
        byte[] size = CodeUtils.getBytesBig((short) 1);
        byteList.add(size[0]);//Chunk Size
        byteList.add(size[1]);
        for (byte b : list) {
            byteList.add(b);
        }
        //末尾5字节留给随机校验位、CRC校验位和包结束标识
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byteList.add((byte) 0);
        byte[] bytesSendData = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bytesSendData[i] = byteList.get(i);
        }
        return getCmdByteArray(bytesSendData);
    }


    /**
     * Clock-set frame (subcommand 4): 20 bytes with length field 0x000A, the time at index 11 and
     * five tail bytes at 15 to 19.
     */
    public static byte[] timingDevice() {
        byte[] timingBytes = new byte[]{
                (byte) 0xAA,
                (byte) 0x01,
                (byte) 0x00,
                (byte) 0x00, (byte) 0x0A,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x30,
                (byte) 0x04, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};


        // Current local time in seconds, encoded big-endian and copied over the zero bytes
        // starting at index 11.
        byte[] time = CodeUtils.getBytesIntBigU(DateUtil.currentTimeZoneMillisLong() / 1000L);
        System.arraycopy(time, 0, timingBytes, 11, time.length);
        return getCmdByteArray(timingBytes);
    }

    /**
     * Fills the last five bytes of cmd in place and returns the same array; the check bytes go
     * first because the CRC covers them.
     */
    private static byte[] getCmdByteArray(byte[] cmd) {
        //设置随机校验位
        byte[] bytes = CodeUtils.getBytesBigShortU(getdwsum(cmd));
        cmd[cmd.length - 5] = bytes[0];
        cmd[cmd.length - 4] = bytes[1];
        //设置Crc校验位
        short crc = CRC16.getCRC(cmd, cmd.length - 3);
        cmd[cmd.length - 3] = CRC16.gethi(crc);
        cmd[cmd.length - 2] = CRC16.getlo(crc);
        //设置包结束标识
        cmd[cmd.length - 1] = 0x16;

        return cmd;
    }

    /**
     * Sums every byte except the five tail bytes as an unsigned value, e.g. AA 01 00 gives 170+1+0
     * = 171.
     */
    private static int getdwsum(byte[] bytes) {
        long dwSum = 0L;
        long index = 0L;
        for (int i = 0; i < bytes.length - 5; i++) {
            int num = (int) bytes[i];

            if (num < 0) {
                dwSum += num + 256;
            } else {
                dwSum += num;
            }
        }
        // The sum is never negative and the constant is positive, so the XOR is non-negative and
        // the index always lies in 0 to 31.
        index = (dwSum ^ 0x78EAFB8D) % 32;
        return EncryKey[(int) index];
    }


}
