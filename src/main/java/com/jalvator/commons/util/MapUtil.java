/*
 * Reads typed values out of raw, untyped maps and copies entries between maps. The getters take a
 * value of any common boxed type and convert it to the type requested, falling back to a default
 * when the value is missing or cannot be converted. String parsing goes through NumberUtil, whose
 * parse methods return the default on failure. The toMap methods index a list of row maps by one
 * column or by several joined columns, and isEmpty checks a map and, if asked, one key in it. None
 * of the getters checks the map itself for null.
 */
package com.jalvator.commons.util;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * map 파라미터를 다루는 유틸 클래스
 */
public class MapUtil {
	
	/**
	 * src 에서 key 에 해당하는 값(value)을 dest 에해당하는 key 로 copy
	 * 
	 * @param src
	 * @param dest
	 * @param key
	 */
	@SuppressWarnings("unchecked")
	public static void copy(Map src, Map dest, String key) {
		if (src != null && dest != null && key != null) {
			// If src has no such key, null is stored under the key in dest.
			dest.put(key, src.get(key));
		}
	}
	
	/**
	 * src 에서 dest 로 copy
	 * 
	 * @param src
	 * @param dest
	 */
	@SuppressWarnings("unchecked")
	public static void copy(Map src, Map dest) {
		// No null checks; a null src or dest throws NullPointerException.
		dest.putAll(src);
	}
	
	/**
	 * src 에서 dest 로 copy (excludes 는 copy하지 않는다.)
	 * 
	 * @param src
	 * @param dest
	 * @param excludes
	 */
	@SuppressWarnings("unchecked")
	public static void copy(Map src, Map dest, String[] excludes) {
		if (src != null && dest != null) {
			// Exclusions are joined into a comma-wrapped string so that a whole key can be
			// matched. For {"id","name"} it becomes ",id,name,". Key "id" finds ",id," and is
			// skipped, while key "i" looks for ",i," and is copied.
			String ex = "";
			if (excludes != null && excludes.length > 0) {
				for (int i = 0; i < excludes.length; i++) {
					ex += ",";
					ex += excludes[i];
				}
				ex += ",";
			}
			
			for (Iterator i = src.keySet().iterator(); i.hasNext();) {
				// Keys are cast to String, so a map with keys of another type throws
				// ClassCastException.
				String key = (String) i.next();
				// An empty ex, from a null or empty excludes array, copies every key.
				if ("".equals(ex) || !StringUtil.contains(ex, "," + key + ",")) {
					dest.put(key, src.get(key));
				}
			}
		}
	}

	/**
	 * map 에서 key 에 해당하는 문자값을 반환. 데이터의 타입이 문자가 아닐경우 문자로 변환해서 반환. 값이 없으면 defaultValue 반환
	 * 
	 * @param map
	 * @param key
	 * @param defaultValue
	 * @return 문자값
	 */
	@SuppressWarnings("unchecked")
	public static String getString(Map map, String key, String defaultValue) {
		String ret = defaultValue;
		// A value of any type not listed below, such as Boolean, leaves the default in place.
		Object o = map.get(key);
		if (o != null) {
			if (o instanceof String) {
				ret = (String) o;
			} else if (o instanceof BigDecimal) {
				ret = ((BigDecimal) o).toString();
			} else if (o instanceof Integer) {
				ret = ((Integer) o).toString();
			} else if (o instanceof Float) {
				ret = ((Float) o).toString();
			} else if (o instanceof Long) {
				ret = ((Long) o).toString();
			} else if (o instanceof Double) {
				ret = ((Double) o).toString();
			}
		}
		return ret;
	}

	/**
	 * map 에서 key 에 해당하는 문자값을 반환. 데이터의 타입이 문자가 아닐경우 문자로 변환해서 반환. 값이 없으면 null 반환
	 * 
	 * @param map
	 * @param key
	 * @return 문자값
	 */
	@SuppressWarnings("unchecked")
	public static String getString(Map map, String key) {
		return MapUtil.getString(map, key, null);
	}

	/**
	 * map 에서 key 에 해당하는 숫자 값을 반환. 데이터의 타입이 숫자가 아닐경우 숫자로 변경해서 반환. 값이 없으면 defaultValue
	 * 반환
	 * 
	 * @param map
	 * @param key
	 * @param defaultValue
	 * @return 숫자값
	 */
	@SuppressWarnings("unchecked")
	public static int getInt(Map map, String key, int defaultValue) {
		int ret = defaultValue;
		Object o = map.get(key);
		if (o != null) {
			if (o instanceof String) {
				// Strings that are not valid ints give the default. The BigDecimal branch works
				// the same way, so 12.5 becomes "12.5", fails to parse, and gives the default
				// instead of 12.
				ret = NumberUtil.parseInt((String) o, defaultValue);
			} else if (o instanceof BigDecimal) {
				ret = NumberUtil.parseInt(((BigDecimal) o).toString(), defaultValue);
			} else if (o instanceof Integer) {
				ret = ((Integer) o).intValue();
			} else if (o instanceof Float) {
				// Float and Double are truncated toward zero, so 3.9 becomes 3. A Long is narrowed
				// to its low 32 bits.
				ret = ((Float) o).intValue();
			} else if (o instanceof Long) {
				ret = ((Long) o).intValue();
			} else if (o instanceof Double) {
				ret = ((Double) o).intValue();
			}
		}
		return ret;
	}

	/**
	 * map 에서 key 에 해당하는 숫자 값을 반환. 데이터의 타입이 숫자가 아닐경우 숫자로 변경해서 반환. 값이 없으면 0 을 반환
	 * 
	 * @param map
	 * @param key
	 * @return 숫자값
	 */
	@SuppressWarnings("unchecked")
	public static int getInt(Map map, String key) {
		return MapUtil.getInt(map, key, 0);
	}

	/**
	 * map 에서 key 에 해당하는 숫자 값을 반환. 데이터의 타입이 숫자가 아닐경우 숫자로 변경해서 반환. 값이 없으면 defaultVale
	 * 를 반환
	 * 
	 * @param map
	 * @param key
	 * @param defaultValue
	 * @return 숫자값
	 */
	@SuppressWarnings("unchecked")
	public static long getLong(Map map, String key, long defaultValue) {
		long ret = defaultValue;
		Object o = map.get(key);
		if (o != null) {
			if (o instanceof String) {
				// As in getInt, a BigDecimal with a fraction, such as "12.5", fails parseLong and
				// gives the default.
				ret = NumberUtil.parseLong((String) o, defaultValue);
			} else if (o instanceof BigDecimal) {
				ret = NumberUtil.parseLong(((BigDecimal) o).toString(), defaultValue);
			} else if (o instanceof Integer) {
				ret = ((Integer) o).intValue();
			} else if (o instanceof Float) {
				ret = ((Float) o).longValue();
			} else if (o instanceof Long) {
				ret = ((Long) o).longValue();
			} else if (o instanceof Double) {
				ret = ((Double) o).longValue();
			}
		}
		return ret;
	}

	/**
	 * map 에서 key 에 해당하는 숫자 값을 반환. 데이터의 타입이 숫자가 아닐경우 숫자로 변경해서 반환. 없으면 0를 반환
	 * 
	 * @param map
	 * @param key
	 * @return 숫자값
	 */
	@SuppressWarnings("unchecked")
	public static long getLong(Map map, String key) {
		return MapUtil.getLong(map, key, 0);
	}

	/**
	 * map 에서 key 에 해당하는 숫자 값을 반환. 데이터의 타입이 숫자가 아닐경우 숫자로 변경해서 반환. 값이 없으면 defaultValue
	 * 를 반환
	 * 
	 * @param map
	 * @param key
	 * @param defaultValue
	 * @return 숫자값
	 */
	@SuppressWarnings("unchecked")
	public static float getFloat(Map map, String key, float defaultValue) {
		float ret = defaultValue;
		Object o = map.get(key);
		if (o != null) {
			if (o instanceof String) {
				ret = NumberUtil.parseFloat((String) o, defaultValue);
			} else if (o instanceof BigDecimal) {
				ret = NumberUtil.parseFloat(((BigDecimal) o).toString(), defaultValue);
			} else if (o instanceof Integer) {
				// Integer and Long values are widened to float, so a large Long can lose
				// precision.
				ret = ((Integer) o).intValue();
			} else if (o instanceof Float) {
				ret = ((Float) o).floatValue();
			} else if (o instanceof Long) {
				ret = ((Long) o).longValue();
			} else if (o instanceof Double) {
				ret = ((Double) o).floatValue();
			}
		}
		return ret;
	}

	/**
	 * map 에서 key 에 해당하는 숫자 값을 반환. 데이터의 타입이 숫자가 아닐경우 숫자로 변경해서 반환 없으면 0.0 를 반환
	 * 
	 * @param map
	 * @param key
	 * @return 숫자값
	 */
	@SuppressWarnings("unchecked")
	public static float getFloat(Map map, String key) {
		return MapUtil.getFloat(map, key, 0.0f);
	}

	/**
	 * map 에서 key 에 해당하는 숫자 값을 반환. 데이터의 타입이 숫자가 아닐경우 숫자로 변경해서 반환.값 없으면 defaultValue
	 * 를 반환
	 * 
	 * @param map
	 * @param key
	 * @param defaultValue
	 * @return 숫자값
	 */
	@SuppressWarnings("unchecked")
	public static double getDouble(Map map, String key, double defaultValue) {
		double ret = defaultValue;
		Object o = map.get(key);
		if (o != null) {
			if (o instanceof String) {
				ret = NumberUtil.parseDouble((String) o, defaultValue);
			} else if (o instanceof BigDecimal) {
				ret = NumberUtil.parseDouble(((BigDecimal) o).toString(), defaultValue);
			} else if (o instanceof Integer) {
				ret = ((Integer) o).intValue();
			} else if (o instanceof Float) {
				ret = ((Float) o).doubleValue();
			} else if (o instanceof Long) {
				ret = ((Long) o).longValue();
			} else if (o instanceof Double) {
				ret = ((Double) o).doubleValue();
			}
			// The converted value is stored in defaultValue and returned, so the result is the
			// same as returning ret.
			defaultValue = ret;
		}
		return defaultValue;
	}

	/**
	 * map 에서 key 에 해당하는 숫자 값을 반환. 데이터의 타입이 숫자가 아닐경우 숫자로 변경해서 반환. 값이 없으면 0.0 를 반환
	 * 
	 * @param map
	 * @param key
	 * @return 숫자값
	 */
	@SuppressWarnings("unchecked")
	public static double getDouble(Map map, String key) {
		return MapUtil.getDouble(map, key, 0.0);
	}

	/**
	 * map 에서 key 에 해당하는 boolean 값을 반환. 값이 없으면 defaultValue 반환 key 에
	 * false,no,n,0 은 false 반환. 나머지는 true 가 반환
	 * 
	 * @param map
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static boolean getBoolean(Map map, String key, boolean defaultValue) {
		boolean ret = defaultValue;
		Object o = map.get(key);
		if (o != null) {
			if (o instanceof String) {
				String str = (String) o;
				// The match ignores case: "N", "No" and "FALSE" give false. Every other string,
				// including "" and "yes", gives true.
				if ("false".equalsIgnoreCase(str) || "no".equalsIgnoreCase(str) || "n".equalsIgnoreCase(str)
						|| "0".equalsIgnoreCase(str)) {
					ret = false;
				} else {
					ret = true;
				}
			} else {
				// A non-String value of a type not listed below leaves num at 0 and so gives false.
				double num = 0;
				if (o instanceof BigDecimal) {
					// The BigDecimal goes through its string form, so 0.00 parses to 0 and gives
					// false.
					num = NumberUtil.parseDouble(((BigDecimal) o).toString(), 0);
				} else if (o instanceof Integer) {
					num = ((Integer) o).intValue();
				} else if (o instanceof Float) {
					num = ((Float) o).doubleValue();
				} else if (o instanceof Long) {
					num = ((Long) o).longValue();
				} else if (o instanceof Double) {
					num = ((Double) o).doubleValue();
				} else if (o instanceof Boolean) {
					num = ((Boolean) o).booleanValue() ? 1 : 0;
				}
				if (num == 0) {
					ret = false;
				} else {
					ret = true;
				}
			}
			defaultValue = ret;
		}
		return defaultValue;
	}

	/**
	 * map 에서 key 에 해당하는 boolean 값을 반환. 값이 없으면 false 반환 key 에 false,no,n,0 은 false
	 * 반환. 나머지는 true 가 반환
	 * 
	 * @param map
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static boolean getBoolean(Map map, String key) {
		return MapUtil.getBoolean(map, key, false);
	}

	/**
	 * map 에서 key 에 해당하는 값이 trueValue 면 true 반환. falseValue 면 false 반환
	 * 
	 * @param map
	 * @param key
	 * @param trueValue
	 * @param falseValue
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static boolean getBoolean(Map map, String key, String trueValue, String falseValue) {
		boolean ret = false;
		Object o = map.get(key);
		// A missing key gives false whatever trueValue and falseValue are.
		if (o == null) {
			ret = false;
		} else {
			// Numbers are turned into strings first, so an Integer 1 is compared as "1".
			String str = MapUtil.getString(map, key);
			// The whole value must equal trueValue or falseValue; a value getString cannot convert
			// is null and matches neither. falseValue is checked second, so it wins when both match.
			if (trueValue != null && trueValue.equals(str)) {
				ret = true;
			}

			if (falseValue != null && falseValue.equals(str)) {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * list 에 중 Map 을 map 으로 반환. map 의 key 는 Map 의 key 에 해당하는 값을 key 로 가지고 Map value 가 map
	 * 의 value 가 된다.
	 * 
	 * @param list
	 * @param key
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map toMap(List list, String key) {
		Map map = new HashMap();
		for (int i = 0; i < list.size(); i++) {
			Map m = (Map) list.get(i);
			// The column value is cast to String. A later row with the same value replaces an
			// earlier one, and rows without the column are stored under a null key.
			String keyStr = (String) m.get(key);
			map.put(keyStr, m);
		}
		return map;
	}

	/**
	 * list 에 중 Map 을 map 으로 반환. map 의 key 는 Map 의 key 에 해당하는 값을 key 로 가지고 Map value 가
	 * map 의 value 가 된다.
	 * 
	 * @param list
	 * @param key
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map toMap(List list, String[] key) {
		Map map = new HashMap();
		for (int i = 0; i < list.size(); i++) {
			Map m = (Map) list.get(i);
			// key must have at least one element. The values are joined with "_": columns
			// {"a","b"} with values "x" and null give the key "x_null".
			String keyStr = (String) m.get(key[0]);

			for (int j = 1; j < key.length; j++) {
				keyStr += "_" + (String) m.get(key[j]);
			}

			map.put(keyStr, m);
		}
		return map;
	}
	
	/**
	 * map 이 null 이거나 size 가 0 이면 true
	 * 
	 * @param map
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isEmpty(Map map) {
		return MapUtil.isEmpty(map, null);
	}
	
	/**
	 * map 이 null 이거나 size 가 0 이면 true
	 * checkKey 의 value 가 null 이거나 ""(String 인 경우)면 true
	 * 
	 * @param map
	 * @param checkKey
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static boolean isEmpty(Map map, String checkKey) {
		boolean empty = true;
		// A null or empty map is always empty. With checkKey set, the map is also empty when that
		// value is missing or is a String that StringUtil.isEmpty accepts. Non-String values never
		// count as empty.
		if (map != null && map.size() > 0) {
			if(checkKey != null) {
				Object obj = map.get(checkKey);
				if(obj == null) {
					return empty;
				} else {
					if(obj instanceof String && StringUtil.isEmpty((String) obj)) {
						return empty;
					}
				}
			}
			empty = false;
		}
		return empty;
	}
	
	/**
	 * map이 null 이거나 size 가 0 이면 false
	 * 
	 * @param map
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isNotEmpty(Map map) {
		// This is the exact negation, so a null map gives false.
		return !MapUtil.isEmpty(map);
	}
	
	/**
	 * map 이 null 이거나 size 가 0 이면 false
	 * checkKey 의 value 가 null 이거나 ""(String 인 경우)면 false
	 * 
	 * @param map
	 * @param checkKey
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static boolean isNotEmpty(Map map, String checkKey) {
		return !MapUtil.isEmpty(map, checkKey);
	}

}
