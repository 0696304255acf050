/*
 * Builds new byte arrays from existing ones and converts between bytes, numbers and text. The
 * array helpers (add, slice, repeat, extend*, copy, reverse) each allocate a fresh array and fill
 * it with System.arraycopy, and the extend* methods call repeat for their fill bytes. The text
 * helpers feed each byte through padZero to get a fixed-width hex, binary or octal column. The
 * toByteArray* methods turn digit pairs, or groups of eight binary digits, back into bytes, and
 * dump lays data out as 16-byte rows of offset, hex and characters. No state is kept between calls.
 */
package com.jalvator.commons.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Byte array 을 처리하는 기능을 제공한다.
 */
public class ByteUtil {
	
	/**
	 * 원본 배열에 아이템을 붙인 배열을 생성해서 반환한다.
	 * 
	 * @param ba
	 * @param b
	 * @return byte[]
	 */
	public static byte[] add(byte[] ba, byte b){
		// The result is always one element longer than ba, with b in the last slot; ba itself is
		// left unchanged.
		byte[] newData = new byte[ba.length + 1];
		System.arraycopy(ba, 0, newData, 0, ba.length);
		newData[ba.length] = b;
		
		return newData;
	}
	
	/**
	 * 원본 배열에 배열을 붙인 배열을 생성해서 반환한다.
	 * 
	 * @param ba
	 * @param addData
	 * @return byte[]
	 */
	public static byte[] add(byte[] ba, byte[] addData){
		// Result holds every byte of ba followed by every byte of addData, so {1,2} plus {3} gives
		// {1,2,3}.
		byte[] newData = new byte[ba.length + addData.length];
		System.arraycopy(ba, 0, newData, 0, ba.length);
		System.arraycopy(addData, 0, newData, ba.length, addData.length);
		
		return newData;
	}
	
	/**
	 * 근원 배열의 앞에서부터 주어진 길이만큼의 배열을 생성해서 반환한다.
	 *
	 * @param ba		근원 배열
	 * @param length	생성좌 배열 길이
	 * @return 생성된 새로운 배열
	 * @throws ArrayIndexOutOfBoundsException
	 * @throws NullPointerException
	 */
	public static byte[] slice(byte[] ba, int length){
		// Checked up front so an over-long request fails with a message giving both lengths
		// instead of arraycopy's bare bounds error; a negative length still fails later in the
		// allocation.
		if(length > ba.length){
			throw new ArrayIndexOutOfBoundsException(new StringBuffer().append("length of ba[").append(ba.length).append("] is longer than length[").append(length).append("].").toString());
		}//if
		
		byte[] newData = new byte[length];
		System.arraycopy(ba, 0, newData, 0, length);
		
		return newData;
	}
	
	/**
	 * 근원 배열의 지정인덱스부터 주어진 길이만큼의 배열을 생성해서 반환한다.
	 *
	 * @param ba		근원 배열
	 * @param offset	시작 인덱스
	 * @param length	생성좌 배열 길이
	 * @return 생성된 새로운 배열
	 * @throws ArrayIndexOutOfBoundsException
	 * @throws NullPointerException
	 */
	public static byte[] slice(byte[] ba, int offset, int length){
		// The copy ends at offset + length, which must not pass ba.length: with ba of 10 bytes,
		// offset 8 and length 3 reach index 11 and throw here.
		if(length + offset > ba.length){
			throw new ArrayIndexOutOfBoundsException(new StringBuffer().append("length of ba[").append(ba.length).append("] is longer than length[").append(length).append("].").toString());
		}//if
		
		byte[] newData = new byte[length];
		System.arraycopy(ba, offset, newData, 0, length);
		
		return newData;
	}	
	
	/**
	 * 주어진 길이의 배열을 생성한 후, 주어진 아이템으로 채워서 반환한다.
	 *
	 * @param b				반복하고자 하는 값
	 * @param repeatCount	반복 횟수
	 * @return byte[]
	 */
	public static byte[] repeat(byte b, int repeatCount){
		// A negative repeatCount throws NegativeArraySizeException here; zero gives an empty
		// array.
		byte[] ba = new byte[repeatCount];
		for(int i=0; i<repeatCount; i++){
			ba[i] = b;
		}//for
		
		return ba;
	}
	
	public static byte[] repeat(byte[] b, int repeatCount){
		// Copies b whole repeatCount times, each copy starting at b.length * i, so {1,2} repeated
		// 3 times becomes {1,2,1,2,1,2}.
		byte[] ba = new byte[b.length * repeatCount];
		for(int i=0; i<repeatCount; i++){
			System.arraycopy(b, 0, ba, b.length * i, b.length);
		}//for
		
		return ba;
	}
	
	/**
	 * 원본 배열의 앞에(좌측에) 주어진 아이템이 반복되도록 새로운 배열을 생성해서 반환한다.
	 * 주어진 길이보다 원본의 길이가 긴 경우는 예외가 발생한다.
	 *
	 * @param ba			원본 배열
	 * @param length		새로 만들어질 배열 길이
	 * @param b				반복될 값
	 * @return				생성된 새로운 배열
	 * @throws NullPointerException 
	 * @throws IllegalArgumentException
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public static byte[] extendLeft(byte[] ba, int length, byte b){
		if(ba == null){
			throw new NullPointerException("ba is null.");
		}//if
		if(length <= 0){
			throw new IllegalArgumentException("length must above zero.");
		}//if
		// When no padding is needed the same array instance is returned, not a copy, so a caller
		// that writes into the result also changes ba.
		if(length == ba.length){
			return ba;
		}
		else if(length < ba.length){
			throw new ArrayIndexOutOfBoundsException(new StringBuffer().append("length of ba[").append(ba.length).append("] is longer than length[").append(length).append("].").toString());
		}
		else{
			// The fill bytes take the first length - ba.length slots and ba follows; for example
			// ba {7}, length 3 and b 0 give {0,0,7}.
			byte[] newData = new byte[length];
			byte[] repeatData = repeat(b, length - ba.length);
			System.arraycopy(repeatData, 0, newData, 0, repeatData.length);
			System.arraycopy(ba, 0, newData, repeatData.length, ba.length);

			return newData;
		}//if
	}
	
	/**
	 * 원본 배열의 앞에(좌측에) 주어진 아이템이 반복되도록 새로운 배열을 생성해서 반환한다.
	 * 주어진 길이보다 원본의 길이가 긴 경우는 원본의 길이만큼 잘라서 반환한다.
	 *
	 * @param ba			원본 배열
	 * @param length		새로 만들어질 배열 길이
	 * @param b				반복될 값
	 * @return				생성된 새로운 배열
	 * @throws NullPointerException 
	 * @throws IllegalArgumentException
	 */
	public static byte[] extendLeftIgnoreOverflow(byte[] ba, int length, byte b){
		if(ba == null){
			throw new NullPointerException("ba is null.");
		}//if
		if(length <= 0){
			throw new IllegalArgumentException("length must above zero.");
		}//if
		
		// As in extendLeft, an equal length hands back ba itself rather than a copy.
		if(length == ba.length){
			return ba;
		}
		else if(length < ba.length){
			// The leftmost bytes are dropped and the rightmost length bytes kept, so {1,2,3,4} cut
			// to length 2 becomes {3,4}.
			byte[] newData = new byte[length];
			System.arraycopy(ba, ba.length - length, newData, 0, length);
			
			return newData;
		}
		else{
			byte[] newData = new byte[length];
			byte[] repeatData = repeat(b, length - ba.length);
			System.arraycopy(repeatData, 0, newData, 0, repeatData.length);
			System.arraycopy(ba, 0, newData, repeatData.length, ba.length);

			return newData;
		}//if
	}
	
	/**
	 * 원본 배열의 뒤에(우측에) 주어진 아이템이 반복되도록 새로운 배열을 생성해서 반환한다.
	 * 주어진 길이보다 원본의 길이가 긴 경우는 예외가 발생한다.
	 *
	 * @param ba			원본 배열
	 * @param length		새로 만들어질 배열 길이
	 * @param b				반복될 값
	 * @return				생성된 새로운 배열
	 * @throws NullPointerException 
	 * @throws IllegalArgumentException
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public static byte[] extendRight(byte[] ba, int length, byte b){
		if(ba == null){
			throw new NullPointerException("ba is null.");
		}//if
		if(length <= 0){
			throw new IllegalArgumentException("length must above zero.");
		}//if
		
		// An equal length returns the caller's own array instance.
		if(length == ba.length){
			return ba;
		}
		else if(length < ba.length){
			throw new ArrayIndexOutOfBoundsException(new StringBuffer().append("length of ba[").append(ba.length).append("] is longer than length[").append(length).append("].").toString());
		}
		else{
			// ba keeps its positions and the fill bytes go after it, so {7}, length 3, b 0 gives
			// {7,0,0}.
			byte[] newData = new byte[length];
			byte[] repeatData = repeat(b, length - ba.length);
			System.arraycopy(ba, 0, newData, 0, ba.length);
			System.arraycopy(repeatData, 0, newData, ba.length, repeatData.length);

			return newData;
		}//if
	}
	
	/**
	 * 원본 배열의 뒤에(우측에) 주어진 아이템이 반복되도록 새로운 배열을 생성해서 반환한다.
	 * 주어진 길이보다 원본의 길이가 긴 경우는 원본의 길이만큼 잘라서 반환한다.
	 *
	 * @param ba			원본 배열
	 * @param length		새로 만들어질 배열 길이
	 * @param b				반복될 값
	 * @return				생성된 새로운 배열
	 * @throws NullPointerException 
	 * @throws IllegalArgumentException
	 */
	public static byte[] extendRightIgnoreOverflow(byte[] ba, int length, byte b){
		if(ba == null){
			throw new NullPointerException("ba is null.");
		}//if
		if(length <= 0){
			throw new IllegalArgumentException("length must above zero.");
		}//if
		
		if(length == ba.length){
			return ba;
		}
		else if(length < ba.length){
			// The trailing bytes are dropped here, the mirror of extendLeftIgnoreOverflow, so
			// {1,2,3,4} cut to length 2 gives {1,2}.
			byte[] newData = new byte[length];
			System.arraycopy(ba, 0, newData, 0, length);
			
			return newData;
		}
		else{
			byte[] newData = new byte[length];
			byte[] repeatData = repeat(b, length - ba.length);
			System.arraycopy(ba, 0, newData, 0, ba.length);
			System.arraycopy(repeatData, 0, newData, ba.length, repeatData.length);

			return newData;
		}//if
	}
	
	/**
	 * toLeft picks whether the fill goes before or after the data; a shorter length throws in
	 * either direction.
	 */
	public static byte[] extend(byte[] ba, int length, byte b, boolean toLeft){
		if(toLeft){
			return extendLeft(ba, length, b);
		}
		else{
			return extendRight(ba, length, b);
		}//if
	}
	
	/**
	 * Same choice as extend, but a shorter length cuts ba down instead of throwing.
	 */
	public static byte[] extendIgnoreOverflow(byte[] ba, int length, byte b, boolean toLeft){
		if(toLeft){
			return extendLeftIgnoreOverflow(ba, length, b);
		}
		else{
			return extendRightIgnoreOverflow(ba, length, b);
		}//if
	}
	
	/**
	 * A full-length copy, so changes to the result never reach data.
	 */
	public static byte[] copy(byte[] data){
		byte[] newData = new byte[data.length];
		System.arraycopy(data, 0, newData, 0, data.length);
		
		return newData;
	}

	/**
	 * 원본 배열을 지정 크기만큼 생성된 새로운 배열로 복사해서 반환한다.
	 * 
	 * @param data
	 * @param size
	 * @return byte[]
	 */
	public static byte[] copy(byte[] data, int size){
		byte[] newData = new byte[size];
		// Copies only as many bytes as both arrays hold: {1,2,3} with size 2 gives {1,2}, and with
		// size 5 gives {1,2,3,0,0}.
		System.arraycopy(data, 0, newData, 0, data.length < size ? data.length : size);
		
		return newData;
	}
	
	/**
	 * 원본의 반대 순서로 배열을 생성해서 반환한다.
	 *
	 * @param data	배열
	 * @return		생성된 반대 순서 배열
	 */
	public static byte[] reverse(byte[] data){
		byte[] newData = new byte[data.length];
		for(int i=0; i<data.length; i++){
			// Index i takes the byte at the mirrored position from the end, so {1,2,3} becomes
			// {3,2,1}.
			newData[i] = data[data.length - i - 1];
		}//for
		
		return newData;
	}
	
	/**
	 * Forces str to exactly size characters, padding with leading '0' when short and keeping only
	 * the last size characters when long.
	 */
	private static String padZero(String str, int size){
		int len = str.length();
		
		StringBuffer sb = new StringBuffer();
		if(size > len){
			for(int i=0; i<size - len; i++){
				sb.append("0");
			}
			sb.append(str);
		}
		else if(size < len) {
			// Keeping the rightmost characters is what lets the add* methods handle negative
			// bytes, whose int string is longer than one byte's worth.
			sb.append(str.substring(len - size));
		}
		else{
			sb.append(str);
		}//if
		
		return sb.toString();
	}
	
	/**
	 * 지정 버퍼에 주어진 바이트를 헥사코드 값으로 추가해서 반환한다.
	 * 
	 * @param buffer
	 * @param data
	 * @return StringBuffer
	 */
	public static StringBuffer addHex(StringBuffer buffer, byte data){
		// The byte is widened with its sign, so (byte)0x80 becomes "ffffff80", and padZero keeps
		// the last two characters "80"; a small value such as 10 gives "A", padded to "0A".
		String str = Integer.toHexString((int)data);
		buffer.append(padZero(str.toUpperCase(), 2));
		
		return buffer;
	}

	/**
	 * 지정 버퍼에 주어진 바이트를 이진코드 값으로 추가해서 반환한다.
	 * 
	 * @param buffer
	 * @param data
	 * @return StringBuffer
	 */
	public static StringBuffer addBinary(StringBuffer buffer, byte data){
		// Always yields eight digits: 5 gives "101", padded to "00000101", and a negative byte's
		// 32-bit string is trimmed to its low eight bits.
		buffer.append(padZero(Integer.toBinaryString((int)data), 8));
		
		return buffer;
	}
	
	/**
	 * 지정 버퍼에 주어진 바이트를 8진코드 값으로 추가해서 반환한다.
	 * 
	 * @param buffer
	 * @param data
	 * @return StringBuffer
	 */
	public static StringBuffer addOctal(StringBuffer buffer, byte data){
		// The octal column is four characters wide, so 8 gives "10", padded to "0010".
		buffer.append(padZero(Integer.toOctalString(data & 0xFF), 4));	
		
		return buffer;
	}
	
	/**
	 * 바이트 배열을 헥사코드 문자열로 표현하여 반환한다.
	 *
	 * @param data	바이트 배열
	 * @return	바이트 배열을 표현한 헥사코드 문자열
	 */
	public static String toHexString(byte[] data){
		// Each byte adds a fixed-width group with no separator, so {10,-1} becomes "0AFF".
		StringBuffer sb = new StringBuffer();
		
		for(int i=0; i<data.length; i++){
			sb = addHex(sb, data[i]);
		}//for
		
		return sb.toString();
	}
	
	/**
	 * 바이트 배열을 이진코드 문자열로 표현하여 반환한다.
	 *
	 * @param data	바이트 배열
	 * @return	바이트 배열을 표현한 이진코드 문자열
	 */
	public static String toBinaryString(byte[] data){
		StringBuffer sb = new StringBuffer();
		
		for(int i=0; i<data.length; i++){
			sb = addBinary(sb, data[i]);
		}//for
		
		return sb.toString();
	}
	
	/**
	 * 바이트 배열을 8진코드 문자열로 표현하여 반환한다.
	 *
	 * @param data	바이트 배열
	 * @return	바이트 배열을 표현한 8진코드 문자열
	 */
	public static String toOctalString(byte[] data){
		StringBuffer sb = new StringBuffer();
		
		for(int i=0; i<data.length; i++){
			sb = addOctal(sb, data[i]);
		}//for
		
		return sb.toString();		
	}	
	
	/**
	 * 주어진 값을 바이트 배열로 변환해서 반환한다.
	 * Java short 변수 크기 값을 변환한다.(2 bytes, 16 bits)
	 * 
	 * @param num
	 * @return	변환된 바이트 배열
	 */
	public static byte[] toByteArray(short num){
		// If anything in the try block throws, result stays null and null is returned.
		byte[] result = null;
		try{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);

			// DataOutputStream writes big-endian, so 258 becomes the two bytes {0x01,0x02}.
			dataStream.writeShort(num);
			dataStream.flush();
			result = byteStream.toByteArray();

			dataStream.close();
			byteStream.close();
		}catch(Exception ee) {
		}//if
		
		return result;
		
	}		
	
	/**
	 * 주어진 값을 바이트 배열로 변환해서 반환한다.
	 * Java int 변수 크기 값을 변환한다.(4 bytes, 32 bits)
	 * 
	 * @param num
	 * @return	변환된 바이트 배열
	 */
	public static byte[] toByteArray(int num){
		
		byte[] result = null;
		try{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			
			// Always four bytes, most significant first: 1 becomes {0,0,0,1}.
			dataStream.writeInt(num);
			dataStream.flush();
			result = byteStream.toByteArray();
			
			dataStream.close();
			byteStream.close();
		}
		catch(Exception ee){}

		return result;
	}
	
	/**
	 * 주어진 값을 바이트 배열로 변환해서 반환한다.
	 * Java long 변수 크기 값을 변환한다.(8 bytes, 64 bits)
	 * 
	 * @param num
	 * @return	변환된 바이트 배열
	 */
	public static byte[] toByteArray(long num){
		byte[] result = null;
		
		try{
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			
			// Always eight bytes, most significant first.
			dataStream.writeLong(num);
			dataStream.flush();
			result = byteStream.toByteArray();
			
			dataStream.close();
			byteStream.close();
		}
		catch(Exception ee){
		}//if
		
		return result;
	}

	/**
	 * 바이트의 원소로 변환될 문자열은 2글자의 헥사문자열(0~FF)이어야 한다.
	 * 문자열 길이는 짝수여야 한다.(2, 4, 6,.....)
	 *  
	 * @param data
	 * @return byte[]
	 */
	public static byte[] toByteArrayFromHexString(String data){
		int len = data.length();
		// Each byte takes two characters; an odd length makes the last substring call run past the
		// end and throw.
		int blen = len / 2;
		byte[] ret = new byte[blen];
		
		int cnt = 0;
		for(int i=0; i<len; i=i+2){
			// The trimmed pair is prefixed with "0x" so Integer.decode reads it as hex; "FF"
			// decodes to 255 and byteValue narrows it to -1, which is the reverse of toHexString.
			String nm = data.substring(i, i+2).trim();
			nm = new StringBuffer().append("0x").append(nm).toString();
			ret[cnt++] = Integer.decode(nm).byteValue();
		}//for
		
		return ret;
	}

	/**
	 * 바이트의 원소로 변환될 문자열은 2글자의 8진문자열이어야 한다.
	 * 문자열 길이는 짝수여야 한다.(2, 4, 6,.....)
	 *  
	 * @param data
	 * @return byte[]
	 */
	public static byte[] toByteArrayFromOctalString(String data){
		int len = data.length();
		int blen = len / 2;
		byte[] ret = new byte[blen];
		
		int cnt = 0;
		for(int i=0; i<len; i=i+2){
			String nm = data.substring(i, i+2).trim();
			// A leading "0" makes Integer.decode read the pair as octal, so "17" becomes "017",
			// which is 15.
			if(!nm.startsWith("0")){
				nm = new StringBuffer().append("0").append(nm).toString();
			}//if
			
			ret[cnt++] = Integer.decode(nm).byteValue();
		}//for
		
		return ret;		
	}
	
	/**
	 * 바이트의 원소로 변환될 문자열은 8글자 단위로 나누어 변환된다.
	 * 문자열 길이는 8의 배수여야 한다.(8, 16, 24,.....)
	 *  
	 * @param data
	 * @return byte[]
	 */
	public static byte[] toByteArrayFromBinaryString(String data){
		int len = data.length();
		int blen = len / 8;
		// The string is split into eight-digit groups, one byte each as toBinaryString writes
		// them, and each group is read in base 2, so "11111111" gives -1.
		byte[] ret = new byte[blen];
		
		int cnt = 0;
		for(int i=0; i<len; i=i+8){
			String nm = data.substring(i, i+8).trim();
			if(!nm.startsWith("0")){
				nm = new StringBuffer().append("0").append(nm).toString();
			}//if
			
			ret[cnt++] = (byte)Integer.parseInt(nm, 2);
		}//for
		
		return ret;
	}
	
	/**
	 * 주어진 데이터를 오프셋, 헥사코드, 문자 형식의 문자열로 표현해서 반환한다.
	 *
	 * @param data
	 * @return 데이터를 포맷팅해서 표시한 문자열
	 */
	public static String dump(byte[] data){
		// Each output row covers sixteen bytes, and startAddress is the index of the row's first
		// byte.
		int seperateUnit = 16;		// 구분할 유닛 크기(바이트 배열 크기)
		int startAddress = 0;		// 시작 주소
		
		StringBuffer buffer = new StringBuffer();
		if(data == null){
			return "";
		}//if
		
		buffer.append("----------------------------------------------------------------------------\n")
			.append("OFFSET    BYTE               DUMP                           CHAR\n")
			.append("----------------------------------------------------------------------------\n");
		
		int totalLength = data.length;
		// Rows are rounded up, so 20 bytes make two rows and 16 bytes make exactly one; an empty
		// array prints only the header and footer lines.
		int totalRow = (totalLength / seperateUnit) + ((totalLength % seperateUnit) > 0 ? 1 : 0);
		
		for(int i=0; i<totalRow; i++){
			// The offset is written in decimal from String.valueOf, not in hex.
			buffer.append(StringUtil.lpad(String.valueOf(startAddress), 8, '0'));
			buffer.append(":");
			
			int totalCol = 0;
			if(i == totalRow - 1){
				// Only the last row can be short: with 20 bytes it holds 20 % 16 = 4 columns,
				// while an exact multiple of 16 keeps a full row.
				totalCol = ((totalLength % seperateUnit) == 0 ? seperateUnit : (totalLength % seperateUnit));
			}
			else{
				totalCol = seperateUnit;
			}//if
			
			int curCol = 0;
			for(curCol=0; curCol<totalCol; curCol++){
				// Row i starts at data index i * 16, so column curCol reads data[i * 16 + curCol].
				byte curValue = data[(i * seperateUnit) + curCol];
				
				buffer.append(" ");
				// Integer.toHexString sees the sign-extended int, so a negative byte gives eight
				// characters and only the last two are kept; a one-character result is padded to
				// two.
				String colString = Integer.toHexString(curValue).toUpperCase();
				if(colString.length() == 2){
					buffer.append(colString);
				}
				else if(colString.length() == 8){
					buffer.append(colString.substring(6));
				}
				else if(colString.length() == 1){
					buffer.append(StringUtil.lpad(colString, 2, '0'));
				}
				else{
					buffer.append(colString);
				}//if
			}//for
			
			if(curCol != seperateUnit){
				buffer.append(StringUtil.rpad("", ("   ".length() * (seperateUnit - curCol)), ' '));
			}//if
			buffer.append(" ; ");

			// The row buffer is always sixteen bytes long; on a short last row the unused tail
			// stays zero and only the curCol copied bytes are decoded.
			byte[] rowData = new byte[seperateUnit];
			System.arraycopy(data, startAddress, rowData, 0, curCol);
			// The bytes are decoded with the platform default charset, and newline, carriage
			// return, tab and backspace become spaces so each row stays on one line.
			String rowString = new String(rowData, 0, curCol).replace('\n', ' ').replace('\r', ' ').replace('\t', ' ').replace('\b', ' ');
			buffer.append(rowString);
			buffer.append("\n");
			
			// Moves to the next row's start; the same value is the source index for the next row's
			// character copy.
			startAddress +=  seperateUnit;
		}//for
		
		buffer.append("----------------------------------------------------------------------------\n");
		
		return buffer.toString();
	}
}
