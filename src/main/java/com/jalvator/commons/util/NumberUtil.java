/*
 * Formats numbers as strings with DecimalFormat patterns, parses strings into primitives with a
 * fallback value instead of an exception, and clamps values to a range. Each format overload uses
 * its type's default pattern when the pattern is null or blank. The Object overload picks a
 * default by boxed type and then unboxes the value. The two-argument parse methods return defValue
 * on any failure, and the one-argument ones pass the DEFAULT_*_VALUE constants. MapUtil uses these
 * parse methods for its string and BigDecimal conversions.
 */
package com.jalvator.commons.util;

import java.io.InvalidObjectException;
import java.text.DecimalFormat;

/**
 * 숫자를 다루는 유틸 클래스
 */
public class NumberUtil {

	/**
	 * These default values are returned by the one-argument parse methods when parsing fails.
	 */
	public final static short DEFAULT_SHORT_VALUE = 0;
	/**
	 * "###0" prints whole numbers with no grouping separator and at least one digit, so 0 prints
	 * as "0".
	 */
	public final static String DEFAULT_SHORT_PATTERN = "###0";

	public final static int DEFAULT_INTEGER_VALUE = 0;
	public final static String DEFAULT_INTEGER_PATTERN = "###0";

	public final static long DEFAULT_LONG_VALUE = 0l;
	public final static String DEFAULT_LONG_PATTERN = "###0";

	public final static float DEFAULT_FLOAT_VALUE = 0.0f;
	/**
	 * "###0.##" prints at most two fraction digits and drops trailing zeros: 3.14159 gives "3.14",
	 * 2.5 gives "2.5" and 2.0 gives "2".
	 */
	public final static String DEFAULT_FLOAT_PATTERN = "###0.##";

	public final static double DEFAULT_DOUBLE_VALUE = 0.0;
	public final static String DEFAULT_DOUBLE_PATTERN = "###0.##";

	/**
	 * 숫자를 문자열로 형변환한다.
	 * @param num
	 * @param pattern
	 * @return
	 */
	public static String format(short num, String pattern) {
		DecimalFormat df = null;
		// A pattern made only of whitespace also falls back to the default. An invalid pattern
		// makes the DecimalFormat constructor throw IllegalArgumentException.
		if (pattern == null || "".equals(pattern.trim())) {
			df = new DecimalFormat(DEFAULT_SHORT_PATTERN);
		} else {
			df = new DecimalFormat(pattern);
		}
		return df.format(num);
	}

	/**
	 * 숫자를 문자열로 형변환한다.
	 * @param num
	 * @param pattern
	 * @return
	 */
	public static String format(int num, String pattern) {
		DecimalFormat df = null;
		if (pattern == null || "".equals(pattern.trim())) {
			df = new DecimalFormat(DEFAULT_INTEGER_PATTERN);
		} else {
			df = new DecimalFormat(pattern);
		}
		// new DecimalFormat(pattern) uses the default locale's symbols, so the decimal and
		// grouping characters can differ between machines.
		return df.format(num);
	}

	/**
	 * 숫자를 문자열로 형변환한다.
	 * @param num
	 * @param pattern
	 * @return
	 */
	public static String format(long num, String pattern) {
		DecimalFormat df = null;
		if (pattern == null || "".equals(pattern.trim())) {
			df = new DecimalFormat(DEFAULT_LONG_PATTERN);
		} else {
			df = new DecimalFormat(pattern);
		}
		return df.format(num);
	}

	/**
	 * 숫자를 문자열로 형변환한다.
	 * @param num
	 * @param pattern
	 * @return
	 */
	public static String format(float num, String pattern) {
		DecimalFormat df = null;
		if (pattern == null || "".equals(pattern.trim())) {
			df = new DecimalFormat(DEFAULT_FLOAT_PATTERN);
		} else {
			df = new DecimalFormat(pattern);
		}
		// The float is widened to double before formatting, so the rounding applies to its exact
		// binary value.
		return df.format(num);
	}

	/**
	 * 숫자를 문자열로 형변환한다.
	 * @param num
	 * @param pattern
	 * @return
	 */
	public static String format(double num, String pattern) {
		DecimalFormat df = null;
		if (pattern == null || "".equals(pattern.trim())) {
			df = new DecimalFormat(DEFAULT_DOUBLE_PATTERN);
		} else {
			df = new DecimalFormat(pattern);
		}
		return df.format(num);
	}

	/**
	 * 숫자를 문자열로 형변환한다.
	 * @param numObj
	 * @param pattern
	 * @return
	 * @throws InvalidObjectException
	 */
	public static String format(final Object numObj, String pattern) throws InvalidObjectException {
		DecimalFormat df = null;
		if (pattern == null || "".equals(pattern.trim())) {
			// With no pattern, the boxed type chooses the default pattern. Any other Number type,
			// such as BigDecimal, is rejected here.
			if (numObj instanceof Short) {
				df = new DecimalFormat(DEFAULT_SHORT_PATTERN);
			} else if (numObj instanceof Integer) {
				df = new DecimalFormat(DEFAULT_INTEGER_PATTERN);
			} else if (numObj instanceof Long) {
				df = new DecimalFormat(DEFAULT_LONG_PATTERN);
			} else if (numObj instanceof Float) {
				df = new DecimalFormat(DEFAULT_FLOAT_PATTERN);
			} else if (numObj instanceof Double) {
				df = new DecimalFormat(DEFAULT_DOUBLE_PATTERN);
			} else {
				throw new InvalidObjectException("Type of numObj is not support. [" + numObj.getClass().getName() + "]");
			}
		} else {
			df = new DecimalFormat(pattern);
		}
		
		String s = null;
		// The value is unboxed by type again, because a custom pattern skips the checks above and
		// an unsupported type must still be rejected here.
		if (numObj instanceof Short) {
			s = df.format(((Short)numObj).shortValue());
		} else if (numObj instanceof Integer) {
			s = df.format(((Integer)numObj).intValue());
		} else if (numObj instanceof Long) {
			s = df.format(((Long)numObj).longValue());
		} else if (numObj instanceof Float) {
			s = df.format(((Float)numObj).floatValue());
		} else if (numObj instanceof Double) {
			s = df.format(((Double)numObj).doubleValue());
		} else {
			throw new InvalidObjectException("Type of numObj is not support. [" + numObj.getClass().getName() + "]");
		}
		return s;
	}

	/**
	 * 문자열을 short로 변환한다. 문자열이 short 형식이 아니면 defValue 를 반환한다.
	 * @param numStr
	 * @param defValue
	 * @return
	 */
	public static short parseShort(String numStr, short defValue) {
		try {
			// Any failure, including null, out-of-range input such as "40000", or surrounding
			// spaces, leaves defValue unchanged.
			defValue = Short.parseShort(numStr);
		} catch (Exception e) {
		}
		return defValue;
	}
	
	/**
	 * 문자열을 short로 변환한다. 문자열이 short 형식이 아니면 0를 반환한다.
	 * @param numStr
	 * @return
	 */
	public static short parseShort(String numStr) {
		return NumberUtil.parseShort(numStr, DEFAULT_SHORT_VALUE);
	}

	/**
	 * 문자열을 int 로 변환한다. 문자열이 int 형식이 아니면 defValue 를 반환한다.
	 * @param numStr
	 * @param defValue
	 * @return
	 */
	public static int parseInt(String numStr, int defValue) {
		try {
			// Fractional text such as "12.5" is not an int and gives defValue.
			defValue = Integer.parseInt(numStr);
		} catch (Exception e) {
		}
		return defValue;
	}
	
	/**
	 * 문자열을 int 로 변환한다. 문자열이 int 형식이 아니면 0 를 반환한다.
	 * @param numStr
	 * @return int
	 */
	public static int parseInt(String numStr) {
		return NumberUtil.parseInt(numStr, DEFAULT_INTEGER_VALUE);
	}

	/**
	 * 문자열을 long 으로 변환한다. 문자열이 long 형식이 아니면 defValue 를 반환한다.
	 * @param numStr
	 * @param defValue
	 * @return
	 */
	public static long parseLong(String numStr, long defValue) {
		try {
			defValue = Long.parseLong(numStr);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 문자열을 long 으로 변환한다. 문자열이 long 형식이 아니면 0 를 반환한다.
	 * @param numStr
	 * @return
	 */
	public static long parseLong(String numStr) {
		return NumberUtil.parseLong(numStr, DEFAULT_LONG_VALUE);
	}

	/**
	 * 문자열을 float 으로 변환한다. 문자열이 float 형식이 아니면 defValue 를 반환한다.
	 * @param numStr
	 * @param defValue
	 * @return
	 */
	public static float parseFloat(String numStr, float defValue) {
		try {
			// Float.parseFloat trims whitespace and accepts forms such as "1e3" (1000.0) and
			// "NaN", which the integer parsers do not.
			defValue = Float.parseFloat(numStr);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 문자열을 float 으로 변환한다. 문자열이 float 형식이 아니면 0.0 를 반환한다.
	 * @param numStr
	 * @return float
	 */
	public static float parseFloat(String numStr) {
		return NumberUtil.parseFloat(numStr, DEFAULT_FLOAT_VALUE);
	}

	/**
	 * 문자열을 double 으로 변환한다. 문자열이 double 형식이 아니면 defValue 를 반환한다.
	 * @param numStr
	 * @param defValue
	 * @return
	 */
	public static double parseDouble(String numStr, double defValue) {
		try {
			defValue = Double.parseDouble(numStr);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 문자열을 double 으로 변환한다. 문자열이 double 형식이 아니면 0.0 를 반환한다.
	 * @param numStr
	 * @return double
	 */
	public static double parseDouble(String numStr) {
		return NumberUtil.parseDouble(numStr, DEFAULT_DOUBLE_VALUE);
	}

	/**
	 * value 가 최소값보다 작으면 최소값을 최대값보다 크면 최대값을 반환한다.
	 * @param value
	 * @param min
	 * @param max
	 * @return
	 */
	public static int adjust(int value, int min, int max) {
		// min is checked first, which assumes min <= max. With min 10 and max 5, 7 gives 10 and 12
		// gives 5.
		if (value < min) {
			value = min;
		} else if (max < value) {
			value = max;
		}
		return value;
	}

	/**
	 * value 가 최소값보다 작으면 최소값을 최대값보다 크면 최대값을 반환한다.
	 * @param value
	 * @param min
	 * @param max
	 * @return long
	 */
	public static long adjust(long value, long min, long max) {
		if (value < min) {
			value = min;
		} else if (max < value) {
			value = max;
		}
		return value;
	}

	/**
	 * value 가 최소값보다 작으면 최소값을 최대값보다 크면 최대값을 반환한다.
	 * @param value
	 * @param min
	 * @param max
	 * @return float
	 */
	public static float adjust(float value, float min, float max) {
		// NaN fails both comparisons and is returned unchanged.
		if (value < min) {
			value = min;
		} else if (max < value) {
			value = max;
		}
		return value;
	}

	/**
	 * value 가 최소값보다 작으면 최소값을 최대값보다 크면 최대값을 반환한다.
	 * @param value
	 * @param min
	 * @param max
	 * @return double
	 */
	public static double adjust(double value, double min, double max) {
		// As with float, a NaN value passes through unchanged, because every comparison with NaN
		// is false.
		if (value < min) {
			value = min;
		} else if (max < value) {
			value = max;
		}
		return value;
	}

}
