/*
 * Converts between Java numbers and byte arrays in big-endian, little-endian and a mixed word
 * order, and between bytes and hexadecimal or bit forms. Every reader takes a buffer and a start
 * index and reads a fixed number of bytes from there, so the caller must make sure the buffer
 * holds them or an ArrayIndexOutOfBoundsException follows. The float and double methods reuse the
 * integer readers and writers through the raw IEEE 754 bit pattern. The class keeps no state, and
 * every method is static.
 */
package com.dornera.utils;

public class CodeUtils {
	/**
	 * 取32位整型数,小端模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static int getIntLittle(byte[] mBuf, int index) {
		// Each byte is masked with 0xff so its sign does not spread into higher bits;
		// {0x78,0x56,0x34,0x12} gives 0x12345678.
		return (mBuf[index + 0] & 0xff) | ((mBuf[index + 1] & 0xff) << 8) | ((mBuf[index + 2] & 0xff) << 16) | ((mBuf[index + 3] & 0xff) << 24);
	}

	/**
	 * 取32位整型数,大端模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static int getIntBig(byte[] mBuf, int index) {
		// Same masking as getIntLittle, but the first byte is most significant:
		// {0x12,0x34,0x56,0x78} gives 0x12345678.
		return (mBuf[index + 3] & 0xff) | ((mBuf[index + 2] & 0xff) << 8) | ((mBuf[index + 1] & 0xff) << 16) | ((mBuf[index + 0] & 0xff) << 24);
	}

	/**
	 * 取整型低字高字节整型数
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static int getIntLowWordHighByte(byte[] mBuf, int index) {
		// Bytes are placed from low to high as index+2, +3, +0, +1: {0x56,0x78,0x12,0x34} gives
		// 0x78563412.
		return (mBuf[index + 2] & 0xff) | ((mBuf[index + 3] & 0xff) << 8) | ((mBuf[index] & 0xff) << 16) | ((mBuf[index + 1] & 0xff) << 24);
	}

	/**
	 * 取32位无符号整数,大端模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static long getIntBigU(byte[] mBuf, int index) {
		// Only the top byte is cast to long before its 24-bit shift, so a set top bit yields a
		// value up to 4294967295 instead of a negative int; the lower three terms cannot reach the
		// sign bit.
		return (((long) (mBuf[index + 0] & 0xff) << 24) | ((mBuf[index + 1] & 0xff) << 16) | ((mBuf[index + 2] & 0xff) << 8)
				| (mBuf[index + 3] & 0xff));
	}

	/**
	 * 取32位无符号整数,小端模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static long getIntLittleU(byte[] mBuf, int index) {
		return ((mBuf[index + 0] & 0xff) | ((mBuf[index + 1] & 0xff) << 8) | ((mBuf[index + 2] & 0xff) << 16)
				| ((long) (mBuf[index + 3] & 0xff) << 24));
	}

	/**
	 * 取32位无符号整数,低字高字节模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static long getIntLowWordHighByteU(byte[] mBuf, int index) {
		return ((mBuf[index + 2] & 0xff) | ((mBuf[index + 3] & 0xff) << 8) | ((mBuf[index + 0] & 0xff) << 16)
				| ((long) (mBuf[index + 1] & 0xff) << 24));
	}

	/**
	 * 取浮点数字节数据，大端模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static float getFloatBig(byte[] mBuf, int index) {
		// Reinterprets the four bytes' bit pattern as a float; no numeric conversion takes place.
		return Float.intBitsToFloat(CodeUtils.getIntBig(mBuf, index));
	}


	/**
	 * 取浮点数字节数据，小端模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static float getFloatLittle(byte[] mBuf, int index) {
		return Float.intBitsToFloat(CodeUtils.getIntLittle(mBuf,index));
	}

	/**
	 * 取浮点数字节数据，低字高字节模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static float getFloatLowWordHighByte(byte[] mBuf, int index) {
		return Float.intBitsToFloat(CodeUtils.getIntLowWordHighByte(mBuf,index));
	}

	/**
	 * 取浮点数字节数据，小端模式
	 * @param data
	 * @return
	 */
	public static byte[] getBytesLittle(float data) {
		// Float.floatToIntBits maps every NaN to one canonical pattern, so a NaN's payload bits
		// are not kept.
		return CodeUtils.getBytesLittle(Float.floatToIntBits(data));
	}

	/**
	 * 取浮点数字节数据，大端模式
	 * @param data
	 * @return
	 */
	public static byte[] getBytesBig(float data) {
		return CodeUtils.getBytesBig(Float.floatToIntBits(data));
	}




	/**
	 * 取双精度浮点数，大端模式
	 * @param data
	 * @return
	 */
	public static byte[] getBytesBig(double data) {
		return CodeUtils.getBytesBig(Double.doubleToLongBits(data));
	}



	/**
	 * 取整16位数，小端模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static short getShortLittle(byte[] mBuf, int index) {
		// The high byte is left unmasked; its sign extension is cut off by the cast to short, so
		// {0x34,0x12} gives 0x1234 and {0xFE,0xFF} gives -2.
		return (short) (	(mBuf[index + 1] << 8) |(mBuf[index+0]&0xff)		);
	}

	/**
	 * 取整16位数，大端模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static short getShortBig(byte[] mBuf, int index) {
		// Same approach with the first byte high: {0xFF,0xFE} gives -2.
		return (short) ((mBuf[index+0]<<8)|(mBuf[index+1]&0xff));
	}



	/**
	 * 取16位数，大端无符
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static int getShortBigU(byte[] mBuf, int index) {
		// Both bytes are masked, so the result stays in 0..65535: {0xFF,0xFE} gives 65534.
		return ((mBuf[index+0]&0xff) << 8 ) |(mBuf[index + 1] & 0xff)   ;
	}

	/**
	 * 取16位数，小端无符
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static int getShortLittleU(byte[] mBuf, int index) {
		return ((mBuf[index+1]&0xff) << 8 ) |(mBuf[index + 0] & 0xff)   ;
	}



	/**
	 * 取整64位数，小端模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static long getLongLittle(byte[] mBuf, int index) {
		// The masks use 0xffL so each shift happens on a long; on an int, shift counts of 32 or
		// more would wrap modulo 32 and fold bytes onto each other.
		return ((mBuf[index + 0] & 0xffL) << 0) | ((mBuf[index + 1] & 0xffL) << 8)
				| ((mBuf[index + 2] & 0xffL) << 16) | ((mBuf[index + 3] & 0xffL) << 24)
				| ((mBuf[index + 4] & 0xffL) << 32) | ((mBuf[index + 5] & 0xffL) << 40)
				| ((mBuf[index + 6] & 0xffL) << 48) | ((mBuf[index + 7] & 0xffL) << 56);
	}

	/**
	 * 取双精度浮点数，小端模式
	 * @param index
	 * @return
	 */
	public static double getDoubleLittle(byte[] mBuf, int index) {
		return Double.longBitsToDouble(CodeUtils.getLongLittle(mBuf, index));
	}

	/**
	 *  取整64位数，大端
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static long getLongBig(byte[] mBuf, int index) {
		return ((mBuf[index + 0] & 0xffL) << 56) | ((mBuf[index + 1] & 0xffL) << 48)
				| ((mBuf[index + 2] & 0xffL) << 40) | ((mBuf[index + 3] & 0xffL) << 32)
				| ((mBuf[index + 4] & 0xffL) << 24) | ((mBuf[index + 5] & 0xffL) << 16)
				| ((mBuf[index + 6] & 0xffL) << 8) | ((mBuf[index + 7] & 0xffL) << 0);
	}

	/**
	 * 取双精度浮点数，大端模式
	 * @param mBuf
	 * @param index
	 * @return
	 */
	public static double getDoubleBig(byte[] mBuf, int index) {
		return Double.longBitsToDouble(CodeUtils.getLongBig(mBuf, index));
	}

	/**
	 * Reads the bytes as packed decimal digits: the hex text is parsed as a decimal number, so
	 * {0x12,0x34} gives 1234. A byte holding a hex digit A-F makes Integer.parseInt throw
	 * NumberFormatException, as does an empty buffer, for which getHexString returns null.
	 */
	public static int getIntAddress(byte[] buffer) {
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = buffer[i];
		String str = CodeUtils.getHexString(buffer);
		return Integer.parseInt(str);

	}

	/**
	 * Inverse of getIntAddress: the decimal text of the address is read two digits per byte, so
	 * 1234 gives {0x12,0x34}; with an odd digit count the last digit is dropped, so 123 gives
	 * {0x12}.
	 */
	public static byte[] getBytesAddress(int address) {
		byte[] buffer = CodeUtils.getBytes(address + "");
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = buffer[i];
		return buffer;

	}



	/**
	 * Returns null for null or empty input. The text is uppercased so lowercase hex is accepted,
	 * and a trailing odd character is ignored. A character outside 0-9 and A-F makes getByte
	 * return -1, which sets extra bits in the byte built from it.
	 */
	public static byte[] getBytes(String data) {
		if (data == null || data.equals(""))
			return null;
		data = data.toUpperCase();
		int length = data.length() / 2;
		char[] hexChars = data.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (getByte(hexChars[pos]) << 4 | getByte(hexChars[pos + 1]));
		}
		return d;
	}

	public static byte getByte(char c) {
		// The character's position in the digit string equals its hex value; a character that is
		// not found gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}


	/**
	 * Output is lowercase with no separator, and null for null or empty input: {0x0A,0xFF} gives
	 * "0aff".
	 */
	public static String getHexString(byte[] b) {
		StringBuilder result = new StringBuilder("");
		if (b == null || b.length <= 0) {
			return null;
		}
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			// Integer.toHexString omits leading zeros, so single-digit values get a 0 to keep two
			// characters per byte.
			if (hex.length() < 2) {
				result.append(0);
			}
			result.append(hex);
		}
		return result.toString();
	}

    public static String getHexStringADDBlank(byte[] b) {
        StringBuilder result = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() < 2) {
                result.append(0);
            }
            result.append(hex).append(" ");
        }
        // Cuts off the space appended after the last byte: {0x0A,0xFF} gives "0a ff".
        return result.substring(0,result.toString().lastIndexOf(" ")).toString();
    }

	/**
	 * 字节数组转换为16进制字符
	 * @param b 字节数组
	 * @param split 每个字节的16进制之间的分隔符
	 * @return
	 */
	public static String getHexString(byte[] b, String split) {
		StringBuilder result = new StringBuilder("");
		if (b == null || b.length <= 0) {
			return null;
		}
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() < 2) {
				result.append(0);
			}
			// The separator follows every byte, including the last, and is uppercased with the
			// rest: {0x0A,0xFF} with ":" gives "0A:FF:".
			result.append(hex + split);
		}
		return result.toString().toUpperCase();
	}

	/**
	 * 颠倒16进制字符串,把2个字节以上的数据反转，高低位互换
	 * @return
	 */
	public static String reverseHexString(String data) {
		// Reversing the whole string also reverses the two digits inside each byte, so each pair
		// is swapped back: "1234AB" becomes "BA4321" and then "AB3412". An odd-length string makes
		// cs[i + 1] run past the end and throw.
		StringBuffer b = new StringBuffer(data);
		char[] cs = b.reverse().toString().toCharArray();
		String tmpStr = "";
		int length = cs.length;
		for (int i = 0; i < length; i += 2) {
			tmpStr += cs[i + 1];
			tmpStr += cs[i];
		}
		return tmpStr;
	}

	public static int getUShort(byte[] data){
		// Masking the signed short with 0xFFFF gives the unsigned value of the first two bytes:
		// {0xFF,0xFE} gives 65534.
		return CodeUtils.getShortBig(data, 0)& (0xFFFF);
	}

	public static byte[] getUShortBytes(int data){
		byte[] buffer = CodeUtils.getBytesBig(data);
		// Keeps only the low two bytes of the big-endian int, so 65534 gives {0xFF,0xFE} and any
		// bits above 16 are dropped.
		return new byte[]{buffer[2],buffer[3]};
	}


	/*******************************************************************************
	 *  方法名称: getBooleanArray </br>
	 *  函数说明:取字节的每个位   </br>
	 *  输入参数:  </br>
	 *  返回结果:返回一个大小为8的数组，0为最低位，7为最高位.</br>
	 *  输出结果： </br>
	 ******************************************************************************/
	public static byte[] getBooleanArray(byte b) {
		byte[] array = new byte[8];
		for (int i = 0; i < 8; i++) {
		    // Takes the lowest bit, then shifts; eight rounds read every bit, and sign extension
		    // from the shift never reaches bit 0 before that. 0x05 gives {1,0,1,0,0,0,0,0}.
		    array[i] = (byte) (b & 1);
			b = (byte) (b >> 1);
		}
		return array;
	}




	/*******************************************************************************
	 *  方法名称: bitToByte </br>
	 *  函数说明:位转成字节，16进制字节取反加1   </br>
	 *  输入参数:  </br>
	 *  输出结果： </br>
	 ******************************************************************************/
	public static byte bitToByte(byte[] b) {
		// Reads the array the opposite way from getBooleanArray: element 0 is the most significant
		// bit. The elements are joined into text and parsed in base 2, so they must be 0 or 1; any
		// length other than 4 or 8 digits returns 0, and a non-binary digit makes parseInt throw.
		// With 8 digits and a leading 1, 256 is subtracted for two's complement, so 11111110 gives
		// -2; four digits such as 1010 give 10.
		byte d = 0;
		StringBuilder sb = new StringBuilder();
		for (byte b1 : b) {
			sb.append(b1);
		}
		int length = sb.length();
		if (length == 4 || length == 8) {
			int sdsd = length == 8 ? sb.charAt(0) == '0' ?
					(byte) (Integer.parseInt(sb.toString(), 2)) : (byte) (Integer.parseInt(sb.toString(), 2) - 256) : (byte) (Integer.parseInt(sb.toString(), 2)) ;
			d = (byte)(sdsd);
		}
		return d;
	}






	/*******************************************************************************
	 *  方法名称: getBit </br>
	 *  函数说明: 取字节b的第n位  下标0-7  </br>
	 *  输入参数:0 到7 所以返回的结果应该 是 0或1 </br>
	 *  返回结果: </br>
	 *  输出结果： </br>
	 ******************************************************************************/
	public static  boolean getBit(byte determinantByte,int positionNumberYouGet){
		// Positions 0 through 8 are accepted; any other position returns false.
		if(positionNumberYouGet < 0 || positionNumberYouGet > 8){
			return false;
		}
		// Reads bit (8 - n), counted from the least significant bit: position 8 is bit 0 and
		// position 1 is bit 7. Because the byte is sign-extended to int, position 0 shifts by 8
		// and returns true exactly when the byte is negative. For 0x01, position 8 gives true and
		// position 1 gives false.
		if (((determinantByte >> (8 - positionNumberYouGet)) & 1) > 0) {
			return true;// 长度取符号位后，为１则为true
		}
		return false;
	}

	/**
	 *  int 大端模式
	 * @param value
	 * @return
	 */
	public static byte[] getBytesBig(int value) {
		// The most significant byte goes to index 0; 0x12345678 gives {0x12,0x34,0x56,0x78}.
		byte[] b = new byte[4];
		b[3] = (byte) (value & 0xff);
		b[2] = (byte) (value >> 8 & 0xff);
		b[1] = (byte) (value >> 16 & 0xff);
		b[0] = (byte) (value >> 24 & 0xff);
		return b;
	}

	/**
	 *  long 大端模式
	 * @param value
	 * @return
	 */
	public static byte[] getBytesBig(long value) {
		byte[] b = new byte[8];
		b[7] = (byte) (value & 0xff);
		b[6] = (byte) (value >> 8 & 0xff);
		b[5] = (byte) (value >> 16 & 0xff);
		b[4] = (byte) (value >> 24 & 0xff);
		b[3] = (byte) (value >> 32 & 0xff);
		b[2] = (byte) (value >> 40 & 0xff);
		b[1] = (byte) (value >> 48 & 0xff);
		b[0] = (byte) (value >> 56 & 0xff);
		return b;
	}

	/**
	 *  short 大端模式
	 * @param value
	 * @return
	 */
	public static byte[] getBytesBig(short value) {
		byte[] b = new byte[2];
		b[1] = (byte) (value & 0xff);
		b[0] = (byte) (value >> 8 & 0xff);
		return b;
	}



	/**
	 * Takes an int so values 0..65535 fit without a cast; only the low 16 bits are written, so
	 * 0x1234 gives {0x12,0x34}.
	 */
	public static byte[] getBytesBigShortU(int value) {
		byte[] b = new byte[2];
		b[1] = (byte) (value & 0xff);
		b[0] = (byte) (value >> 8 & 0xff);
		return b;
	}

	/**
	 * Takes a long so values up to 4294967295 fit; only the low 32 bits are written, big-endian.
	 */
	public static byte[] getBytesIntBigU(long value) {
		byte[] b = new byte[4];
		b[3] = (byte) (value & 0xff);
		b[2] = (byte) (value >> 8 & 0xff);
		b[1] = (byte) (value >> 16 & 0xff);
		b[0] = (byte) (value >> 24 & 0xff);
		return b;
	}

	/**
	 *  int 小端模式
	 * @param value
	 * @return
	 */
	public static byte[] getBytesLittle(int value) {
		// The least significant byte goes to index 0; 0x12345678 gives {0x78,0x56,0x34,0x12}.
		byte[] b = new byte[4];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) (value >> 8 & 0xff);
		b[2] = (byte) (value >> 16 & 0xff);
		b[3] = (byte) (value >> 24 & 0xff);
		return b;
	}

	/**
	 *  long小端模式
	 * @param value
	 * @return
	 */
	public static byte[] getBytesLittle(long value) {
		byte[] b = new byte[8];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) (value >> 8 & 0xff);
		b[2] = (byte) (value >> 16 & 0xff);
		b[3] = (byte) (value >> 24 & 0xff);
		b[4] = (byte) (value >> 32 & 0xff);
		b[5] = (byte) (value >> 40 & 0xff);
		b[6] = (byte) (value >> 48 & 0xff);
		b[7] = (byte) (value >> 56 & 0xff);
		return b;
	}

	/**
	 * short小端模式
	 * @param value
	 * @return
	 */
	public static byte[] getBytesLittle(short value) {
		byte[] b = new byte[2];
		b[0] = (byte) (value & 0xff);
		b[1] = (byte) (value >> 8 & 0xff);
		return b;
	}

}
