/*
 * Provides static null-tolerant checks on arbitrary objects: an emptiness test that hands strings
 * to StringUtil.isEmpty and treats a numeric zero as empty, and an equality test in which two
 * nulls match. The negated methods simply invert these, so each pair always gives opposite
 * answers.
 */
package com.jalvator.commons.util;

/**
 * 文字列チェックに関する共通処理を示したインタフェース群です。<br/>
 */
public class ValidationUtil {
    /**
     * 指定オブジェクトが空<br/>
     * <pre>
     * Object等の空判定
     * [null, String.isEmpty, 数値は'0'か]
     * </pre>
     * 
     * @param o データ
     * @return boolean <pre>
     *            true
     *               空
     *            false
     *               空じゃない
     *               </pre>
     */
    public static boolean isEmpty(Object o){
        if(o == null){
            return true;
        }
        if(o instanceof String){
            // Strings follow StringUtil.isEmpty, so whitespace-only text counts as empty.
            return StringUtil.isEmpty((String)o);
        }
        if(o instanceof Number){
            // Numbers are judged by doubleValue(), so only a zero counts as empty: 0.5 and 65536
            // do not.
            return ((Number)o).doubleValue() == 0 ? true : false;
        }
        // Any other non-null object, such as a Boolean, array or collection, is never empty.
        return false;
    }
    /**
     * 指定オブジェクトが空でない<br/>
     * <pre>
     *   (bolean)!isEmpty
     * </pre>
     * 
     * @param o データ
     * @return boolean <pre>
     *            true
     *              空じゃない
     *            false
     *               空
     *               </pre>
     */
    public static boolean isNotEmpty(Object o){
        return !isEmpty(o);
    }

    /**
     * 指定オブジェクトが一致<br/>
     * <pre>
     *   o1とo2の空判定OK時、一致を判定する
     * </pre>
     * 
     * @param o1 データ
     * @param o2 データ
     * @return boolean <pre>
     *            true
     *               一致
     *            false
     *               一致しない
     *               </pre>
     */
    public static boolean isEqual(Object o1, Object o2){
        // Two nulls match; otherwise o1.equals decides, so an Integer 1 and a Long 1 do not match.
        if(o1 == null && o2 == null){
            return true;
        }
        if(o1 == null || o2 == null){
            return false;
        }
        return o1.equals(o2);
    }
    /**
     * 指定オブジェクトが一致でない<br/>
     * <pre>
     *   (bolean)!isEqual
     * </pre>
     * 
     * @param o1 データ
     * @param o2 データ
     * @return boolean <pre>
     *            true
     *              一致しない
     *            false
     *               一致
     *               </pre>
     */
    public static boolean isNotEqual(Object o1, Object o2){
        return !isEqual(o1, o2);
    }
}
