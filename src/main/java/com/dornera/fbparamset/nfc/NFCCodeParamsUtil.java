/*
 * Builds the request frames for an NFC-connected device and parses the frames it sends back. Each
 * request starts with 0x55, a length byte, a command byte and a payload, and ends with two CRC16
 * bytes computed over everything before them, low byte first. Replies are recognised by 0xAA at
 * index 0 and the command byte at index 2. Parameter writes go through setParams, which calls
 * getBytes once per parameter. Parameter reads come back through getDataMap, and getValue then
 * formats each returned byte array by its type name. The private fits check bounds every read in
 * the real-time and id parsers.
 */
package com.dornera.fbparamset.nfc;

import android.text.TextUtils;
import android.util.Log;

import com.dornera.fbparamset.nfc.bean.DeviceInfoBean;
import com.dornera.utils.CRC16;
import com.dornera.utils.CodeUtils;
import com.dornera.utils.StringUtils;
import com.dornera.utils.bean.OneparanBean;
import com.dornera.utils.bean.RealTimeValue;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NFCCodeParamsUtil {
	/**
	 * x20:读取参数命令
	 * @param ids
	 */
	public static byte[] callDeviceParam(List<Short> ids) {

		short idCount = (short) ids.size();
		List<Byte> listSend = new ArrayList<Byte>();
		listSend.add((byte) 0x55);
		// The length byte counts the command byte, the count byte and two bytes per id. For 3 ids
		// that is 8, in a 12-byte frame. Only the low 8 bits are kept, so a large id list wraps.
		listSend.add((byte) (2 * idCount + 2));
		listSend.add((byte) 0x20);
		listSend.add((byte) idCount);

		for (Short id : ids) {
			byte[] bt = CodeUtils.getBytesBig(id.shortValue());
			listSend.add(bt[0]);
			listSend.add(bt[1]);
		}
		// These two placeholder bytes make room for the CRC that is written over them below.
		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);
		byte[] data = new byte[listSend.size()];
		// 把集合转成byte数组
		for (int i = 0; i < listSend.size(); i++) {
			data[i] = listSend.get(i).byteValue();
		}
		// The CRC covers every byte except the last two. For ids [0x0101, 0x0203] it is taken over
		// 55 08 20 02 01 01 02 03.
		short crcCode = CRC16.getCRC(data, data.length - 2);
		data[data.length - 1] = CRC16.gethi(crcCode);
		data[data.length - 2] = CRC16.getlo(crcCode);
		return data;

	}

	// 把需要读取的字段按集合给出
	public static List<Short> getDIctIDs(byte[] bts) {
		List<Short> list = new ArrayList<Short>();
		// The id count sits at index 5 and the first id starts at index 6. An array shorter than 6
		// bytes yields an empty list.
		int index = 6;
		if (bts.length < index) {
			return list;
		}
		// The count is a signed byte, so a count above 127 becomes negative and the loop adds
		// nothing.
		short num = bts[5];

		for (short i = 0; i < num; i++) {
			// Parsing stops at the first id that would run past the end of the array, so a
			// truncated frame yields only the complete ids.
			if (!fits(bts, index, 2)) {
				break;
			}
			byte[] idBytes = new byte[] { (byte) (bts[index++] & 0xff),
					(byte) (bts[index++] & 0xff) };
			short id = CodeUtils.getShortBig(idBytes, 0);
			list.add(id);
		}
		return list;
	}

	// x29:控制命令，补齐到64字节
	public static byte[] controlSend(byte param) {
		List<Byte> listSend = new ArrayList<Byte>();
		listSend.add((byte) 0x55);
		// Length 3 covers the command byte, param and the single 0x00 that follows it. The last
		// two zeros are CRC placeholders.
		listSend.add((byte) 0x03);
		listSend.add((byte) 0x29);
		listSend.add(param);
		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);
		byte[] data = new byte[listSend.size()];

		// 把集合转成byte数组
		for (int i = 0; i < listSend.size(); i++) {
			data[i] = listSend.get(i).byteValue();
		}

		short crcCode = CRC16.getCRC(data, data.length - 2);
		data[data.length - 1] = CRC16.gethi(crcCode);
		data[data.length - 2] = CRC16.getlo(crcCode);

		// The 7-byte frame is copied to the front of a 64-byte buffer, and bytes 7 to 63 stay
		// zero.
		byte[] resultSend = new byte[64];
		for (int a = 0; a < 64; a++) {
			resultSend[a] = 0x00;
		}

		for (int a = 0; a < data.length; a++) {
			resultSend[a] = data[a];
		}
		return resultSend;

	}

	// 判断是否是控制返回结果

	public static boolean isControlReply(byte[] result) {
		// The length check guarantees index 2 exists before the 0xAA marker and command 0x29 are
		// compared.
		if (result.length > 3)
			if (result[0] == (byte) 0xAA && result[2] == (byte) 0x29) {
				return true;
			}

		return false;
	}

	/**
	 * x26:发送	字典列表读取命令指令内容
	 * @return
	 */

	public static byte[] callDictionaryList() {
		List<Byte> listSend = new ArrayList<Byte>();
		listSend.add((byte) 0x55);
		// Length 1 means the frame carries only the command byte, so the whole request is 55 01 26
		// plus the CRC.
		listSend.add((byte) 0x01);
		listSend.add((byte) 0x26);
		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);
		byte[] data = new byte[listSend.size()];

		// 把集合转成byte数组
		for (int i = 0; i < listSend.size(); i++) {
			data[i] = listSend.get(i).byteValue();
		}

		short crcCode = CRC16.getCRC(data, data.length - 2);
		data[data.length - 1] = CRC16.gethi(crcCode);
		data[data.length - 2] = CRC16.getlo(crcCode);
		return data;

	}

	/**
	 * x28:设备信息读取命令指令内容
	 * @return
	 */
	public static byte[] callDeviceInfo() {
		List<Byte> listSend = new ArrayList<Byte>();
		listSend.add((byte) 0x55);
		listSend.add((byte) 0x01);// 长度
		listSend.add((byte) 0x28);
		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);
		byte[] data = new byte[listSend.size()];
		// 把集合转成byte数组
		for (int i = 0; i < listSend.size(); i++) {
			data[i] = listSend.get(i).byteValue();
		}
		short crcCode = CRC16.getCRC(data, data.length - 2);
		data[data.length - 1] = CRC16.gethi(crcCode);
		data[data.length - 2] = CRC16.getlo(crcCode);
		return data;
	}
	
	/**
	 * x27:实时数据读取命令指令内容
	 * @return
	 */
	public static byte[] callRealTimeData() {
		List<Byte> listSend = new ArrayList<Byte>();
		listSend.add((byte) 0x55);
		listSend.add((byte) 0x01);// 长度
		listSend.add((byte) 0x27);
		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);
		byte[] data = new byte[listSend.size()];
		// 把集合转成byte数组
		for (int i = 0; i < listSend.size(); i++) {
			data[i] = listSend.get(i).byteValue();
		}
		short crcCode = CRC16.getCRC(data, data.length - 2);
		data[data.length - 1] = CRC16.gethi(crcCode);
		data[data.length - 2] = CRC16.getlo(crcCode);
		return data;
	}
	
	/**
	 * x2B:LORA2B实时数据读取命令指令内容
	 * @return
	 */
	public static byte[] callRealTimeDataLORA2B() {
		List<Byte> listSend = new ArrayList<Byte>();
		listSend.add((byte) 0x55);
		listSend.add((byte) 0x01);// 长度
		listSend.add((byte) 0x2B);
		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);
		byte[] data = new byte[listSend.size()];
		// 把集合转成byte数组
		for (int i = 0; i < listSend.size(); i++) {
			data[i] = listSend.get(i).byteValue();
		}
		short crcCode = CRC16.getCRC(data, data.length - 2);
		data[data.length - 1] = CRC16.gethi(crcCode);
		data[data.length - 2] = CRC16.getlo(crcCode);
		return data;
	}
	
	
	/**
	 * x2C:LORA2C实时数据读取命令指令内容
	 * @return
	 */
	public static byte[] callRealTimeDataLORA2C() {
		List<Byte> listSend = new ArrayList<Byte>();
		listSend.add((byte) 0x55);
		listSend.add((byte) 0x01);// 长度
		listSend.add((byte) 0x2C);
		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);
		byte[] data = new byte[listSend.size()];
		// 把集合转成byte数组
		for (int i = 0; i < listSend.size(); i++) {
			data[i] = listSend.get(i).byteValue();
		}
		short crcCode = CRC16.getCRC(data, data.length - 2);
		data[data.length - 1] = CRC16.gethi(crcCode);
		data[data.length - 2] = CRC16.getlo(crcCode);
		return data;
	}

	

	/**
	 * x21:设置参数仅仅命令部分	
	 * @param olis
	 * @return
	 */
	public static byte[] setParams(List<OneparanBean> olis) {
		List<Byte> listSend = new ArrayList<Byte>();
		listSend.add((byte) 0x55);
		// The length and count bytes start as 0 and are filled in after the entries are appended,
		// because only then is the size known.
		listSend.add((byte) 0x00);// 长度
		listSend.add((byte) 0x21);
		listSend.add((byte) 0x00);// 1字节字段个数

		for (int i = 0; i < olis.size(); i++) {
			// Each entry is the id, a value-length byte and the value bytes, as built by getBytes.
			// A null entry contributes nothing.
			byte[] data = getBytes(olis.get(i));
			if (data != null) {
				for (byte bt : data) {
					listSend.add(bt);
				}
			}
		}
		listSend.set(3, (byte) olis.size());
		// The length is taken before the CRC placeholders are added, so it counts the command,
		// count and entry bytes. For one INT16S entry (5 bytes) the list holds 9 bytes and the
		// length byte is 7.
		listSend.set(1, (byte) (listSend.size() - 2));

		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);

		byte[] result = new byte[listSend.size()];
		// 把集合转成byte数组

		for (int i = 0; i < listSend.size(); i++) {
			result[i] = listSend.get(i).byteValue();
		}

		short crcCode = CRC16.getCRC(result, result.length - 2);
		result[result.length - 1] = CRC16.gethi(crcCode);
		result[result.length - 2] = CRC16.getlo(crcCode);

		return result;
	}

	/**
	 * x22:重新启动设备
	 * @return
	 */
	public static byte[] reStart() {
		List<Byte> listSend = new ArrayList<Byte>();
		listSend.add((byte) 0x55);
		listSend.add((byte) 0x01);// 长度
		listSend.add((byte) 0x22);
		// These two bytes sit in the CRC slots and are overwritten at 295 and 296, so the sent
		// frame is 55 01 22 followed by the CRC.
		listSend.add((byte) 0xe0);
		listSend.add((byte) 0x59);
		byte[] result = new byte[listSend.size()];
		// 把集合转成byte数组

		for (int i = 0; i < listSend.size(); i++) {
			result[i] = listSend.get(i).byteValue();
		}

		short crcCode = CRC16.getCRC(result, result.length - 2);
		result[result.length - 1] = CRC16.gethi(crcCode);
		result[result.length - 2] = CRC16.getlo(crcCode);

		return result;
	}
	
	/**
	 * x2d:控制器测试
	 * @return
	 */
	public static byte[] testController(byte value) {
		List<Byte> listSend = new ArrayList<Byte>();
		listSend.add((byte) 0x55);
		// Length 2 covers the command byte and value.
		listSend.add((byte) 0x02);// 长度
		listSend.add((byte) 0x2D);
		listSend.add(value);
		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);
		byte[] result = new byte[listSend.size()];
		// 把集合转成byte数组

		for (int i = 0; i < listSend.size(); i++) {
			result[i] = listSend.get(i).byteValue();
		}

		short crcCode = CRC16.getCRC(result, result.length - 2);
		result[result.length - 1] = CRC16.gethi(crcCode);
		result[result.length - 2] = CRC16.getlo(crcCode);

		return result;
	}
	
	/**
	 * x2a:升级指令
	 * @return
	 */
	public static byte[] updateOrder() {
		List<Byte> listSend = new ArrayList<Byte>();
		listSend.add((byte) 0x55);
		listSend.add((byte) 0x02);// 长度
		listSend.add((byte) 0x2A);
		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);
		listSend.add((byte) 0x00);
		byte[] result = new byte[listSend.size()];
		// 把集合转成byte数组

		for (int i = 0; i < listSend.size(); i++) {
			result[i] = listSend.get(i).byteValue();
		}

		short crcCode = CRC16.getCRC(result, result.length - 2);
		result[result.length - 1] = CRC16.gethi(crcCode);
		result[result.length - 2] = CRC16.getlo(crcCode);

		return result;
	}
	
	
	

	/**
	 * Turns a value's raw bytes into display text according to a case-insensitive type name. A
	 * type that matches no branch returns an empty string.
	 */
	public static String getValue(byte[] data, String dataType) {
		String result = "";

			if (!dataType.equalsIgnoreCase("STRING")) {
				// 除string其他类型的，长度为0，应该是初始化字段，返回0;
				if (data.length == 0) {
					result = "0";
					return result;
				}
			}

			if (dataType.equalsIgnoreCase("INT8S")) {
				result += data[0];
			} else if (dataType.equalsIgnoreCase("INT8U")) {
				short t = data[0];
				// Adding 256 to a negative byte gives its unsigned value, so 0xFF (-1) becomes
				// 255.
				t = data[0] < 0 ? (short) (data[0] + 256) : t;
				result += t;
			} else if (dataType.equalsIgnoreCase("INT16S")) {
				result += CodeUtils.getShortBig(data, 0);
			} else if (dataType.equalsIgnoreCase("INT16U")) {
				result += CodeUtils.getShortBigU(data, 0);
			} else if (dataType.equalsIgnoreCase("INT32S")) {
				result += CodeUtils.getIntBig(data, 0);
			} else if (dataType.equalsIgnoreCase("INT32U")) {
				result += CodeUtils.getIntBigU(data, 0);
			} else if (dataType.equalsIgnoreCase("FLOAT")) {
				result = StringUtils.scientificToDecimal(CodeUtils.getFloatBig(
						data, 0));
			} else if (dataType.equalsIgnoreCase("DOUBLE")) {
				result = String.valueOf(CodeUtils.getDoubleBig(data, 0));
			} else if (dataType.equalsIgnoreCase("STRING")) {
				 try {
					// A STRING is decoded as GBK, and an empty array gives an empty string.
					result += new String(data,"GBK");
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			} else if (dataType.equalsIgnoreCase("BCD")) {
				result += CodeUtils.getHexString(data);
			} else if (dataType.equalsIgnoreCase("IP")) {
				StringBuilder sb=new StringBuilder();
				for (int i=0;i<data.length;i++)
				{
					short v=(short)(data[i]&0xff);
					sb.append(v);
					sb.append(".");
				}
				String ipvalue=sb.toString();
				if(ipvalue.endsWith("."))
				{
					ipvalue=sb.substring(0,sb.length()-1);
					sb=new StringBuilder(ipvalue);
				}
				result=sb.toString();
			}

		return result;
	}

	/**
	 * 获取发送的数据的字节数组
	 * @param onep
	 * @return
	 */
	public static byte[] getBytes(OneparanBean onep) {

		// A null parameter returns null. Otherwise the result always starts with the two id bytes,
		// and a type matching none of the branches adds nothing after them.
		if (onep != null) {
			List<Byte> list = new ArrayList<Byte>();
			byte[] idbyte = CodeUtils.getBytesBig(onep.id);
			list.add(idbyte[0]);
			list.add(idbyte[1]);
			String datatype = onep.dataType.trim();

			if (datatype.equalsIgnoreCase("INT8U")
					|| datatype.equalsIgnoreCase("INT8S")) {
				short v = 0;
				try {
					// An empty value (a row the user chose to send blank) is sent as 0; any other
					// value that does not parse is refused. Only the low byte goes out, so 300 is
					// sent as 44.
					v = Short.parseShort(onep.value);
				} catch (Exception e) {
					if (!TextUtils.isEmpty(onep.value)) {
						throw new IllegalArgumentException("Invalid numeric value for parameter " + onep.id, e);
					}
				}
				// INT8 values always send a length of 1 followed by a single byte.
				list.add((byte) 0x01);
				list.add((byte) v);
			} else if (datatype.equalsIgnoreCase("INT16S")) {
				short v = 0;
				try {
					v = Short.parseShort(onep.value);
				} catch (Exception e) {
					if (!TextUtils.isEmpty(onep.value)) {
						throw new IllegalArgumentException("Invalid numeric value for parameter " + onep.id, e);
					}
				}
				byte[] datab = CodeUtils.getBytesBig(v);
				// The value-length byte is the size of the encoded value, for example 2 for
				// INT16S.
				list.add((byte) datab.length);
				for (byte bt : datab) {
					list.add(bt);
				}
			} else if (datatype.equalsIgnoreCase("INT16U")) {
				// The value is parsed as an int so that unsigned 16-bit values up to 65535 can be
				// read before encoding.
				int v = 0;
				try {
					v = Integer.parseInt(onep.value);
				} catch (Exception e) {
					if (!TextUtils.isEmpty(onep.value)) {
						throw new IllegalArgumentException("Invalid numeric value for parameter " + onep.id, e);
					}
				}
				byte[] datab = CodeUtils.getBytesBigShortU(v);
				list.add((byte) datab.length);
				for (byte bt : datab) {
					list.add(bt);
				}
			} else if (datatype.equalsIgnoreCase("INT16VERSION")) {
				// INT16VERSION 是程序版本号ID，程序版本号只是读参数 时候，INT16类型
				// 设置参数的时候，只需要下发0x00
				list.add((byte) 0x00);
			} else if (datatype.equalsIgnoreCase("INT32S")) {
				int v = 0;
				try {
					v = Integer.parseInt(onep.value);
				} catch (Exception e) {
					if (!TextUtils.isEmpty(onep.value)) {
						throw new IllegalArgumentException("Invalid numeric value for parameter " + onep.id, e);
					}
				}
				byte[] datab = CodeUtils.getBytesBig(v);
				list.add((byte) datab.length);
				for (byte bt : datab) {
					list.add(bt);
				}
			} else if (datatype.equalsIgnoreCase("INT32U")) {
				// The value is parsed as a long so that unsigned 32-bit values above
				// Integer.MAX_VALUE still parse.
				long v = 0;
				try {
					v = Long.parseLong(onep.value);
				} catch (Exception e) {
					if (!TextUtils.isEmpty(onep.value)) {
						throw new IllegalArgumentException("Invalid numeric value for parameter " + onep.id, e);
					}
				}
				byte[] datab = CodeUtils.getBytesIntBigU(v);
				list.add((byte) datab.length);
				for (byte bt : datab) {
					list.add(bt);
				}
			} else if (datatype.equalsIgnoreCase("FLOAT")) {
				float v = 0.0f;
				try {
					v = Float.parseFloat(onep.value);
				} catch (Exception e) {
					if (!TextUtils.isEmpty(onep.value)) {
						throw new IllegalArgumentException("Invalid numeric value for parameter " + onep.id, e);
					}
				}
				byte[] datab = CodeUtils.getBytesBig(v);
				list.add((byte) datab.length);
				for (byte bt : datab) {
					list.add(bt);
				}
			} else if (datatype.equalsIgnoreCase("DOUBLE")) {
				double v = 0.0;
				try {
					v = Double.parseDouble(onep.value);
				} catch (Exception e) {
					if (!TextUtils.isEmpty(onep.value)) {
						throw new IllegalArgumentException("Invalid numeric value for parameter " + onep.id, e);
					}
				}
				byte[] datab = CodeUtils.getBytesBig(v);
				list.add((byte) datab.length);
				for (byte bt : datab) {
					list.add(bt);
				}
			} else if (datatype.equalsIgnoreCase("STRING")) {
				try {
					byte[] datab = onep.value.getBytes("GBK");
					// The length byte keeps only the low 8 bits of the GBK byte count.
					list.add((byte) datab.length);
					for (byte bt : datab) {
						list.add(bt);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (datatype.equalsIgnoreCase("PASSWORD")) {
				// A PASSWORD is encoded as US-ASCII, unlike STRING, which uses GBK.
				byte[] datab = onep.value.getBytes(StandardCharsets.US_ASCII);
				list.add((byte) datab.length);
				for (byte bt : datab) {
					list.add(bt);
				}
			} else if (datatype.equalsIgnoreCase("BCD")) {
				byte[] datab = CodeUtils.getBytes(onep.value);
				list.add((byte) datab.length);
				for (byte bt : datab) {
					list.add(bt);
				}
			} else if (datatype.equalsIgnoreCase("IP")) {
				String value = onep.value;
				value = value.trim();
				if (TextUtils.isEmpty(value)) {
					value = "";
				}

				String[] values = value.split("\\.");
				list.add((byte) values.length);
				byte v = 0;
				for (String str : values) {
					v = (byte) Short.parseShort(str);
					list.add(v);
				}
			}

			byte[] byte_s = new byte[list.size()];

			// 把集合转成byte数组

			for (int i = 0; i < list.size(); i++) {
				byte_s[i] = list.get(i).byteValue();
			}

			return byte_s;

		}
		return null;
	}

	// x27:实时数据读取命令响应解析
	public static List<RealTimeValue> readRealTimeData(byte[] results) {

		List<RealTimeValue> list = new ArrayList<RealTimeValue>();
		list.clear();
		// A reply is parsed only when it is longer than 5 bytes, starts with 0xAA and carries
		// command 0x27. Anything else yields an empty list.
		if (results.length > 5 && results[0] == (byte) 0xAA
				&& results[2] == (byte) 0x27) {
			int spoint = 6;
			int len, i;
			// The record count comes from index 5, and records start at index 6. A count above 127
			// is negative, so no record is read.
			short result_len = results[5];

			short id;
			for (i = 0; i < result_len; i++) {
				// Three bytes are needed for the 2-byte id plus the 1-byte length.
				if (!fits(results, spoint, 3)) {
					break;
				}
				byte[] byte_id = new byte[] {
						(byte) (results[spoint++] & 0xff),
						(byte) (results[spoint++] & 0xff) };
				id = CodeUtils.getShortBig(byte_id, 0);
				len = (short) (results[spoint++] & 0xff);
				// A record shorter than 2 bytes, or one that overruns the reply, ends parsing,
				// because byte 1 of each record holds its type code.
				if (len < 2 || !fits(results, spoint, len)) {
					break;
				}
				byte[] contentData = new byte[len];
				System.arraycopy(results, spoint, contentData, 0, len);
				for (int j = 0; j < len; j++)
					contentData[j] &= 0xff;
				spoint += len;
				// The type code at content byte 1 selects the decoding. Value bytes start at
				// content byte 2.
				short datatype = contentData[1];

				String value = "";

				try {

					// Each case first checks that its value bytes exist and sets the value to null
					// if they don't. Unknown type codes also give null.
					switch (datatype) {
					case 0:
						if (!fits(contentData, 2, 1)) {
							value = null;
							break;
						}
						value += contentData[2] + "";
						break;
					case 1:
						if (!fits(contentData, 2, 1)) {
							value = null;
							break;
						}
						short t = contentData[2];
						t = contentData[2] < 0 ? (short) (contentData[2] + 256) : t;
						value += t + "";
						break;
					case 2:
						if (!fits(contentData, 2, 2)) {
							value = null;
							break;
						}
						value += CodeUtils.getShortBig(contentData, 2) + "";
						break;
					case 3:
						if (!fits(contentData, 2, 2)) {
							value = null;
							break;
						}
						value += CodeUtils.getShortBigU(contentData, 2) + "";
						break;
					case 4:
						if (!fits(contentData, 2, 4)) {
							value = null;
							break;
						}
						value += CodeUtils.getIntBig(contentData, 2) + "";
						break;
					case 5:
						if (!fits(contentData, 2, 4)) {
							value = null;
							break;
						}
						value += CodeUtils.getIntBigU(contentData, 2) + "";
						break;
					case 6:
						if (!fits(contentData, 2, 4)) {
							value = null;
							break;
						}
						value += CodeUtils.getFloatBig(contentData, 2) + "";
						break;
					case 7:
						if (!fits(contentData, 2, 8)) {
							value = null;
							break;
						}
						value += CodeUtils.getDoubleBig(contentData, 2) + "";
						break;
					case 8:
						if (!fits(contentData, 2, 1)) {
							value = null;
						} else if (contentData[2] == 0x00) {
							value = "0";
						} else if (contentData[2] == 0x01) {
							value = "1";
						} else if (contentData[2] == 0x02) {
							value = "2";
						} else {
							value = null;
						}

						break;
					case 9:
						if (!fits(contentData, 2, 4)) {
							value = null;
							break;
						}
						// Two signed 16-bit readings are read from content bytes 2 and 4.
						value = "模拟量1："
								+ CodeUtils.getShortBig(contentData, 2)
								+ ";模拟量2："
								+ CodeUtils.getShortBig(contentData, 4);
						break;
					case 10: {
						// 末尾不属于文本的字节数，由首字节决定
						int spacearea = 0;
						// For example, with a 20-byte record whose first byte is 1, 4 trailing
						// bytes are excluded, and 20 - 2 - 4 = 14 bytes are decoded as GBK text.
						if (contentData[0] == 3)
							spacearea = 13;
						else if (contentData[0] == 2)
							spacearea = 9;
						else if (contentData[0] == 1)
							spacearea = 4;
						if (contentData.length - 2 - spacearea < 0) {
							value = null;
							break;
						}
						byte[] temparar = new byte[contentData.length - 2
								- spacearea];
						System.arraycopy(contentData, 2, temparar, 0,
								temparar.length);
						value = new String(temparar, "GBK");
					}
						break;
					case 11:
						if (!fits(contentData, 2, 9)) {
							value = null;
							break;
						}
						// The mode byte is content byte 10, the last of the 9 bytes checked above.
						// Modes 0 and 3 read two floats, modes 1 and 2 read two unsigned ints, and
						// any other mode gives null.
						short locale_mode = contentData[10];
						if (locale_mode == 0) {
							value = "经度："
									+ CodeUtils.getFloatBig(contentData, 2)
									+ "\n纬度："
									+ CodeUtils.getFloatBig(contentData, 6);

						} else if (locale_mode == 1 || locale_mode == 2) {
							value = "经度："
									+ CodeUtils.getIntBigU(contentData, 2)
									+ "\n纬度：" + CodeUtils.getIntBigU(contentData, 6);
						}else if(locale_mode == 3){
							value = "经度："
								+ CodeUtils.getFloatBig(contentData, 2)
								+ "\n纬度："
								+ CodeUtils.getFloatBig(contentData, 6);
						} else {
							value = null;
						}
						break;
					default:
						value = null;
						break;
					}
					// A record is added even when its value is null. Only an encoding failure
					// drops it.
					list.add(new RealTimeValue(id, datatype, value));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		return list;
	}
	
	
	// 读参数命令响应解析
	public static Map<Short, byte[]> getDataMap(byte[] returnData) {
		// Logs the whole reply as spaced hex before parsing.
		Log.i("result", CodeUtils.getHexString(returnData, " "));
		Map<Short, byte[]> dataMap = new HashMap<Short, byte[]>();
		if (returnData.length < 2) {
			return dataMap;
		}
		// The payload is the length byte minus 2 bytes, taken from index 4 onward. For example, a
		// length byte of 10 copies the 8 bytes at indexes 4 to 11. A payload that would be empty
		// or overrun the reply returns an empty map.
		int dataLength = returnData[1] - 2;
		int spostion = 4;
		if (dataLength < 1 || !fits(returnData, spostion, dataLength)) {
			return dataMap;
		}

		byte[] datas = new byte[dataLength];
		System.arraycopy(returnData, spostion, datas, 0, dataLength);
		spostion = 0;
		int len;
		// The first payload byte is the entry count. Each entry is a 2-byte id, a length byte and
		// that many value bytes.
		int num = datas[spostion++];
		for (int i = 0; i < num; i++) {

			try {

				// id都是二个字节
				byte[] byte_id = new byte[] { (byte) (datas[spostion++] & 0xff),
						(byte) (datas[spostion++] & 0xff) };
				short id = CodeUtils.getShortBig(byte_id, 0);

				// 把长度字节的为0xff,也就是十进制的255转成0xff(刚好255超出了byte范围，被转成-1)
				len = (short) (datas[spostion++] & 0xff);

				byte[] contentData = new byte[len];
				System.arraycopy(datas, spostion, contentData, 0, len);

				for (int j = 0; j < len; j++) {

					contentData[j] &= 0xff;

				}
				spostion += len;

				// A repeated id overwrites the earlier value in the map.
				dataMap.put(id, contentData);
			} catch (ArrayIndexOutOfBoundsException e) {
				break;
			}

		}
		return dataMap;
	}
	
	
	
	
	/**
	 * x28:设备信息读取命令响应解析
	 */
	public static DeviceInfoBean readDeviceInfo(byte[] results) {

		// Parsing starts at index 3, right after the 0xAA marker, length and command bytes.
		int index = 3;
		if (results.length > 2 && results[0] == (byte) 0xAA) {
			short deviceType = 0x0000;
			String version = "";
			String deviceCode = "00000000";
			// Fields are filled only when the command is 0x28 and at least 15 bytes are present.
			// Otherwise the returned bean keeps the defaults of type 0, an empty version and
			// "00000000".
			if (results[2] == 0x28 && results.length >= 15) {
				deviceType = CodeUtils.getShortBig(results, index);
				// The version short is split into major and minor around 100, and the minor part
				// is zero-padded. For example, 123 gives "V1.23" and 105 gives "V1.05".
				short temp = CodeUtils.getShortBig(results, 5);
				version = "V" + temp / 100 + "."
						+ (temp % 100 < 10 ? "0" + temp % 100 : temp % 100);
				// 8字节设备编码
				byte[] codeBytes = new byte[8];
				// Bytes 7 to 14 hold the device code, which is decoded as GBK and trimmed.
				System.arraycopy(results, 7, codeBytes, 0, 8);
				try {
					deviceCode = new String(codeBytes, "GBK").trim();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return new DeviceInfoBean(deviceType, version, deviceCode);
		}
		// A reply that does not start with 0xAA, or that has 2 bytes or fewer, returns null.
		return null;
	}
	
	
	private static boolean fits(byte[] data, int offset, int count) {
		// Comparing the remaining length against count, rather than adding offset and count, keeps
		// a large count from overflowing int.
		return offset >= 0 && count >= 0 && data.length - offset >= count;
	}

	public static byte[] getNewBYTE(byte[] resByte){
		// Returns a copy without the first byte. An empty input gives a negative array size and
		// throws NegativeArraySizeException.
		byte[] resSkip = new byte[resByte.length - 1];
		System.arraycopy(resByte, 1, resSkip, 0, resSkip.length);
		return resSkip;
	}
	
}
