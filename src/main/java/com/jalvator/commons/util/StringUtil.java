/*
 * Provides stateless static helpers for strings: repeating and padding to a fixed width, literal
 * substring replacement, removal and counting, splitting on a literal delimiter, blank checks,
 * null-tolerant comparisons and wrappers, trimming of whitespace, and mapping between half-width
 * and full-width ASCII. Several helpers build on each other: the extend family pads with repeat,
 * remove(String,String) delegates to replace, and the two split overloads size their arrays with
 * the matching count overload. defaultValue, contains, substring, concat and the case conversions
 * all share isEmpty's rule that null, empty and whitespace-only strings count as empty. The only
 * shared state is the private char constants used by the width conversions.
 */
package com.jalvator.commons.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字列に関する共通処理を示したインタフェース群です。<br/>
 */
public class StringUtil {
    /**
     * 文字を指定回数繰り返した文字列を生成します。
     * 
     * @param ch 文字
     * @param repeateCount 繰り返し回数
     * @return String 指定の文字をそのまま指定回数分つなげた文字列
     */
    public static String repeat(char ch, int repeateCount) {
      // A zero or negative repeateCount skips the loop and yields "", for example repeat('0', 3)
      // gives "000" while repeat('0', -1) gives "".
      StringBuffer resultStr = new StringBuffer();
      for(int i = 0; i < repeateCount; i++) {
          resultStr.append( ch );
      }
      return resultStr.toString();
    }
    /**
     * 文字列を指定回数繰り返した文字列を生成します。
     * 
     * @param str 文字列
     * @param repeateCount 繰り返し回数
     * @return String 指定の文字列をそのまま指定回数分つなげた文字列
     */
    public static String repeat(String str, int repeateCount) {
      // A null str throws even when repeateCount is 0; with a non-null str and a count of 0 or
      // less the result is "".
      if ( str == null ) throw new NullPointerException("str is null");
      StringBuffer resultStr = new StringBuffer();
      for(int i = 0; i < repeateCount; i++) {
          resultStr.append( str );
      }
      return resultStr.toString();
    }
    /**
     * 文字を使い、前を指定長に伸ばした文字列を生成します。<br/>
     * 指定文字列が指定長より長い場合、例外となります。<br/>
     * 指定文字列が指定長より短い場合、その差分の文字を指定文字に置換します。<br/>
     * 
     * @param str 文字列
     * @param length 適用文字列全体の長さ（ゼロより大きい値のみ対応）
     * @param augmentChar 置換に使う文字
     * @return String 適用された文字列
     * @exception NullPointerException 引数がnullの場合に発生
     * @exception IllegalArgumentException lengthが0以下の場合に発生
     * @exception ArrayIndexOutOfBoundsException 指定文字列が適用文字列全体長より長い場合に発生
     */
    public static String extendLeft(String str, int length, char augmentChar) {
      if ( str == null ) throw new NullPointerException("str is null.");
      // The null check runs before the length check, so a null str with length 0 reports
      // NullPointerException, not IllegalArgumentException.
      if ( length <= 0 ) throw new IllegalArgumentException("length must above zero.");
      // An equal length returns str itself; a shorter str gets the missing count of augmentChar in
      // front, so extendLeft("42", 5, '0') prepends repeat('0', 3) and gives "00042", while a
      // 6-char str with length 5 throws.
      if ( length != str.length() ) {
          if ( length < str.length() )
              throw new ArrayIndexOutOfBoundsException("length of str[" + str.length() + "] is longer than length[" + length + "].");
          else
              str = StringUtil.repeat( augmentChar, length - str.length() ) + str;
      }
      return str;
    }
    
    /**
     * 文字を使い、前を指定長に伸ばした文字列を生成します。<br/>
     * 指定文字列が指定長より長い場合、前から指定長までを切り出して対応します。<br/>
     * 指定文字列が指定長より短い場合、その差分の文字を指定文字に置換します。<br/>
     * 
     * @param str 文字列
     * @param length 適用文字列全体の長さ（ゼロより大きい値のみ対応）
     * @param augmentChar 置換に使う文字
     * @return String 適用された文字列
     * @exception NullPointerException 引数がnullの場合に発生
     * @exception IllegalArgumentException lengthが0以下の場合に発生
     */
    public static String extendLeftIgnoreOverflow(String str, int length, char augmentChar) {
      if ( str == null ) throw new NullPointerException("str is null.");
      if ( length <= 0 ) throw new IllegalArgumentException("length must above zero.");
      if ( length != str.length() ) {
          // Although padding goes on the left, overflow keeps the first length chars and drops the
          // right end: extendLeftIgnoreOverflow("123456", 4, '0') gives "1234", and ("12", 4, '0')
          // gives "0012".
          if ( length < str.length() )
              str = str.substring(0, length); //lengthが最大長
          else
              str = StringUtil.repeat( augmentChar, length - str.length() ) + str;
      }
      return str;
    }

    /**
     * 文字を使い、後ろを指定長に伸ばした文字列を生成指定の文字列右に、指定の文字を付加し
     * <br>指定回数分つなげた文字列を生成して返します。
     * 
     * @param str 文字列
     * @param length 適用文字列全体の長さ（ゼロより大きい値のみ対応）
     * @param augmentChar 置換に使う文字
     * @return String 適用された文字列
     * @exception NullPointerException 引数がnullの場合に発生
     * @exception IllegalArgumentException lengthが0以下の場合に発生
     * @exception ArrayIndexOutOfBoundsException 指定文字列が適用文字列全体長より長い場合に発生
     */
    public static String extendRight(String str, int length, char augmentChar) {
      if ( str == null ) throw new NullPointerException("str is null.");
      if ( length <= 0 ) throw new IllegalArgumentException("length must above zero.");
      // Same checks as extendLeft, but the pad is appended: extendRight("ab", 4, '-') gives
      // "ab--"; a str longer than length throws.
      if ( length != str.length() ) {
          if ( length < str.length() )
              throw new ArrayIndexOutOfBoundsException("length of str[" + str.length() + "] is longer than length[" + length + "].");
          else
              str = str + StringUtil.repeat( augmentChar, length - str.length() );
      }
      return str;
    }

    /**
     * 文字を使い、後ろを指定長に伸ばした文字列を生成します。<br/>
     * 指定文字列が指定長より長い場合、前から指定長までを切り出して対応します。<br/>
     * 指定文字列が指定長より短い場合、その差分の文字を指定文字に置換します。<br/>
     * 
     * @param str 文字列
     * @param length 適用文字列全体の長さ（ゼロより大きい値のみ対応）
     * @param augmentChar 置換に使う文字
     * @return String 適用された文字列
     * @exception NullPointerException 引数がnullの場合に発生
     * @exception IllegalArgumentException lengthが0以下の場合に発生
     */
    public static String extendRightIgnoreOverflow(String str, int length, char augmentChar) {
      if ( str == null ) throw new NullPointerException("str is null.");
      if ( length <= 0 ) throw new IllegalArgumentException("length must above zero.");
      if ( length != str.length() ) {
          // Overflow keeps the first length chars, so ("abcdef", 3, ' ') gives "abc"; a shorter
          // str is right-padded as in extendRight.
          if ( length < str.length() )
              str = str.substring(0, length); //lengthが最大長
          else
              str = str + StringUtil.repeat( augmentChar, length - str.length() );
      }
      return str;
    }
    /**
     * 文字を使い、左、または、右を指数短に伸ばした文字列を生成します。<br/>
     * 指定文字列が指定長より長い場合、例外となります。<br/>
     * 指定文字列が指定長より短い場合、その差分の文字を指定文字に置換します。<br/>
     * 
     * @param str 文字列
     * @param length 適用文字列全体の長さ（ゼロより大きい値のみ対応）
     * @param augmentChar 置換に使う文字
     * @param toLeft trueなら左、falseなら右に文字を足し、差分長に合わせる。
     * @return String 適用された文字列
     * @exception NullPointerException 引数がnullの場合に発生
     * @exception IllegalArgumentException lengthが0以下の場合に発生
     * @exception ArrayIndexOutOfBoundsException 指定文字列が適用文字列全体長より長い場合に発生
     */
    public static String extend(String str, int length, char augmentChar, boolean toLeft) {
      // All validation and exceptions come from the chosen delegate, so extendLeft's or
      // extendRight's rules apply unchanged.
      return toLeft? StringUtil.extendLeft( str, length, augmentChar ) : StringUtil.extendRight( str, length, augmentChar );
    }
    /**
     * 文字を使い、左、または、右を指数短に伸ばした文字列を生成します。<br/>
     * 指定文字列が指定長より長い場合、先頭から指定長まで切り出して対応します。<br/>
     * 指定文字列が指定長より短い場合、その差分の文字を指定文字に置換します。<br/>
     * 
     * @param str 文字列
     * @param length 適用文字列全体の長さ（ゼロより大きい値のみ対応）
     * @param augmentChar 置換に使う文字
     * @param toLeft trueなら左、falseなら右に文字を足し、差分長に合わせる。
     * @return String 適用された文字列
     * @exception NullPointerException 引数がnullの場合に発生
     * @exception IllegalArgumentException lengthが0以下の場合に発生
     */
    public static String extendIgnoreOverflow(String str, int length, char augmentChar, boolean toLeft) {
      // Truncation always keeps the leading chars whichever side toLeft picks for padding.
      return toLeft? StringUtil.extendLeftIgnoreOverflow( str, length, augmentChar ) : StringUtil.extendRightIgnoreOverflow( str, length, augmentChar );

    }

    /**
     * 文字列を置換します。
     * 
     * @param str 文字列
     * @param oldStr 元文字列
     * @param newStr 新文字列
     * @return String 置換後の文字列
     * @exception NullPointerException 引数がnullの場合に発生
     */
    public static String replace(String str, String oldStr, String newStr) {
      if ( str == null ) throw new NullPointerException("str is null");
      if ( oldStr == null ) throw new NullPointerException("oldStr is null");
      if ( newStr == null ) throw new NullPointerException("newStr is null");
      // An empty oldStr returns str unchanged; without this, indexOf("") would match at the same
      // offset every time and offset would never advance.
      if ( oldStr.length() == 0 ) return str;
      int offset = 0;
      StringBuffer strBff = new StringBuffer();
      int index = str.indexOf(oldStr, offset);
      // Each match copies the text between the previous match end and this match, then newStr; the
      // search resumes after the whole match, so matches never overlap and inserted newStr is
      // never rescanned: replace("aaa", "aa", "b") gives "ba".
      while ( index >= 0 ) {
          strBff.append( str.substring( offset, index ) ).append( newStr );
          offset = index + oldStr.length();
          index = str.indexOf(oldStr, offset); 
      }
      // Appends the tail after the last match, or the whole str when nothing matched.
      strBff.append( str.substring( offset ) );
      return strBff.toString();
    }

    /**
	 * 指定文字列が空(null、ブランク、半角スペース)の場合、デフォルト値を返します。
	 * 
	 * @param src 判断対象の文字列
	 * @param defaultValue 戻り値
	 * @return String 指定文字列が空の場合に指定値、そうでなければ指定文字列を返す。
	 */
    public static String defaultValue(String src, String defaultValue) {
        // Uses isEmpty, so a whitespace-only src also takes the default: defaultValue("  ", "x")
        // gives "x", whereas nvl("  ", "x") keeps "  ".
        return isEmpty(src) ? defaultValue : src;
    }

    /**
	 * 指定文字列が空(null、ブランク、半角スペース)の場合、ブランクを返します。
	 * 
	 * @param src 判断対象の文字列
	 * @return String 指定文字列が空の場合に指定値、そうでなければ指定文字列を返す。
	 */
    public static String defaultValue(String src) {
        // Same rule as the two-argument form, with "" as the fallback, so the result is never
        // null.
        return isEmpty(src) ? "" : src;
    }
    
    /**
     * 指定文字数より長い文字列を切り詰め、末尾に指定文字列を付加します。<br/>
     * 文字列がnull、または文字数が0以下の場合はnullを返します。
     * 
     * @param strcd 文字列
     * @param leng 最大文字数
     * @param l 切り詰めた場合に付加する文字列
     * @return String 適用された文字列
     */
    public static String slice(String strcd, int leng, String l){
        // rs stays null when strcd is null or leng is 0 or less.
        String rs = null;
        if(strcd != null && leng > 0){
            rs = strcd;
            // Only strings longer than leng are cut, and l is then appended, so the result can
            // exceed leng by l's length: slice("abcdef", 3, "...") gives "abc...", while "abc"
            // comes back unchanged with no l.
            if(strcd.length() > leng){
                rs = strcd.substring(0, leng) + l;
            }
        }
        return rs;
    }
    
    /**
     * バイト長が指定サイズ以下になるまで、文字列の末尾から1文字ずつ削ります。
     * 
     * @param str 文字列
     * @param size 最大バイト長
     * @return String 適用された文字列
     */
    public static String sliceByte(String str, int size) {

        if (str == null) return null;
        String t = str;
        // getBytes() encodes with the platform default charset, so the byte count and thus where
        // the cut falls depend on that charset.
        int bytesize = t.getBytes().length;
        int charlen = t.length();

        // Drops one char from the end and re-encodes after each drop until the bytes fit; with a
        // one-byte-per-char charset sliceByte("abcde", 3) gives "abc", and a size of 0 ends at "".
        while(bytesize > size) {
            t = t.substring(0,--charlen);
            bytesize = t.getBytes().length;
        }

        return t;
    }

    /**
     * 指定文字列の中から、指定文字の箇所をすべて削除します。
     * 
     * @param str 文字列
     * @param removeChar 削除文字
     * @return String 適用された文字列
     */
    public static String remove(String str, char removeChar) {
        if (str == null) return null;
        // Copies every char except removeChar: remove("a-b-c", '-') gives "abc"; a null str
        // returns null.
        char[] chars = str.toCharArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == removeChar) continue;
            sb.append(chars[i]);
        }
        return sb.toString();
    }

    /**
     * 指定文字列の中から、指定文字列をすべて削除します。
     * 
     * @param str 文字列
     * @param removeStr 削除文字列
     * @return String 適用された文字列
     */
    public static String remove(String str, String removeStr) {
        // Goes through replace, so unlike the char overload a null str or removeStr throws
        // NullPointerException, and an empty removeStr leaves str unchanged.
        return StringUtil.replace(str, removeStr, "");
    }

    /**
     * 指定文字列に含まれる、指定の文字数をカウントします。
     * 
     * @param str 文字列
     * @param ch カウント文字
     * @return 文字数
     */
    public static int count(String str, char ch) {
        int count = 0;
        // A null str counts as zero occurrences rather than throwing.
        if (str == null) return count;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch) count++;
        }
        return count;
    }
    /**
     * 指定文字列に含まれる、指定の文字列数をカウントします。<br/>
     * 指定の文字列が途中から繰り返された場合、その部分はカウントされません。<br/>
     * e.g.)<br/>
     * String str = "aaa";<br/>
     * String findStr = "aa";<br/>
     * の場合、countの結果は2にはなりませんので対応を検討してください。<br/>
     * 
     * @param str 文字列
     * @param findStr カウント文字列
     * @return int 文字列数 引数がnull、または検索文字列が空文字...-1
     */
    public static int count(String str, String findStr) {
        // A null str, null findStr or empty findStr returns -1 rather than 0, so callers must tell
        // -1 apart from no matches.
        if ( (str == null) || (findStr == null) || "".equals(findStr) ) return -1;
        int count = 0;
        int index = str.indexOf(findStr);
        while( index >= 0 ) {
            count++;
            // The next search starts past the whole match, so counts are non-overlapping:
            // count("aaa", "aa") is 1, and "aaaa" gives 2.
            index = str.indexOf(findStr, index + findStr.length());
        }
        return count;
    }
    /**
     * １文字単位で、文字列を分割します。<br/>
     *
     * @param str 文字列
     * @param delimiter 区切り子
     * @return String[] 区切られた文字列（引数strがnull、または空文字の場合はnull）
     */
    public static String[] split(String str, char delimiter) {
        // Null or "" input returns null, not an empty array.
        if (str == null || str.length() <= 0) {
            return null;
        }
        // Pieces equal delimiters plus one, so leading, doubled or trailing delimiters each
        // produce an empty string: split("a,,b,", ',') gives ["a", "", "b", ""].
        int count = StringUtil.count(str, delimiter) + 1;
        String[] result = new String[count];
        int startIndex = 0;
        int endIndex;
        for(int i = 0; i < count; i++) {
            endIndex = str.indexOf(delimiter, startIndex);
            // After the last delimiter indexOf returns -1, so the final piece runs to the end of
            // str.
            if ( endIndex < 0 ) {
                endIndex = str.length();
            }
            result[i] = str.substring(startIndex, endIndex);
            startIndex = endIndex + 1;
        }
        return result;
    }
    /**
     * （文字列を分割します。）スペース(正規表現)区切りは対応しておりません。<br/>
     * 
     * @param str 文字列
     * @param regex 区切り文字列
     * @return String[] 区切られた文字列
     */
    public static String[] split(String str, String regex) {
    	// The delimiter is matched literally with indexOf, not as a regular expression despite the
    	// parameter name; the result stays null if either argument is null or regex is empty.
    	String []result = null; 
    	
    	if ( str != null && regex != null && regex.length() > 0 ) {
			// count(str, regex) advances past each match exactly as the loop below does, so the
			// array has one slot per match plus one for the tail: split("a::b::", "::") gives
			// ["a", "b", ""].
			result = new String[count(str, regex) + 1];
			int startIdx = 0;
			int endIndex = str.indexOf(regex);
			int cnt = 0;
			while( endIndex >= 0 ) {
				result[cnt++] = str.substring(startIdx, endIndex);
				startIdx = endIndex + regex.length();
				endIndex = str.indexOf(regex, endIndex + regex.length());
			}
			// Stores the text after the last delimiter, or the whole str when there was no match.
			result[cnt] = str.substring(startIdx);
    	}
      return result;
    }
    /**
     * 文字列配列をリストに変換します。
     * 
     * @param strArray 文字列配列
     * @return List 文字列リスト
     */
    public static List toList(String strArray[]) {
        // A null array gives null; elements, including null entries, are added in array order to a
        // new raw ArrayList.
        if ( strArray == null ) return null;
        List result = new ArrayList();
        for(int i = 0; i < strArray.length; i++) {
            result.add(strArray[i]);
        }
        return result;
    }
	/**
	 * 指定文字列が空(null、ブランク、半角スペース)かを判定します。
	 * 
	 * @param str 判断対象の文字列
	 * @return boolean <pre>
	 *                    true
	 *                       空の場合
	 *                    false
	 *                       </pre>
	 */
    public static boolean isEmpty(String str) {
        // String.trim() strips every char up to ' ', so tabs and line breaks alone count as empty,
        // but a full-width space does not.
        return str == null || "".equals(str) || str.trim().length() == 0;
	}
	/**
	 * 指定文字を含むかを判定します。<br/>
	 * 
	 * @param str 文字列
	 * @param findStr 判定文字列
	 * @return boolean <pre>
	 *                    true
	 *                       該当あり
	 *                    false
	 *                       </pre>
	 */
	public static boolean contains(String str,  String findStr) {
        // A blank str yields false even for findStr "" or " ": contains("   ", " ") is false.
        return !StringUtil.isEmpty(str) && findStr != null && str.indexOf(findStr) > -1;
    }
	/**
	 * 指定文字を含むかを判定します。<br/>
	 * 
	 * @param strArray 判定文字列配列
	 * @param findStr チェック文字列
	 * @return boolean <pre>
	 *                    true
	 *                       該当あり
	 *                    false
	 *                       </pre>
	 */
	public static boolean contains(String strArray[],  String findStr) {
        // Comparison goes through StringUtil.equals, so a null findStr matches a null element; a
        // null or empty array is false.
        if ( strArray == null || strArray.length < 1 ) return false;
        for(int i = 0; i < strArray.length; i++) {
            if ( StringUtil.equals(findStr, strArray[i]) ) {
                return true;
            }
        }
        return false;
    }
    /**
     * 指定文字がアルファベットかを判定します。<br/>
     *
     * @param ch 判断対象字
     * @return boolean <pre>
     *                    true
     *                       アルファベットの場合
     *                    false
     *                       </pre>
     */
    public static boolean isAlphabet(char ch) {
        // Only the ASCII ranges count; accented and full-width letters are false.
        if ( ('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z') ) return true;
        return false;
    }
    /**
     * 指定文字列がアルファベットかを判定します。<br/>
     *
     * @param str 文字列
     * @return boolean <pre>
     *                    true
     *                       アルファベットのみ
     *                    false
     *                       アルファベット以外あり
     *                       </pre>
     */
    public static boolean isAlphabet(String str) {
        if ( str == null ) return false;
        // Surrounding whitespace is trimmed before checking, so " ab " is true but "a b" is false,
        // and a string that trims to empty is false.
        str = str.trim();
        int len = str.length();
        if ( len == 0 ) return false;
        for(int i = 0; i < len; i++) {
            if ( isAlphabet( str.charAt(i) ) == false ) {
                return false;
            }
        }
        return true;
    }
    /**
     * 指定文字が数字かを判定します。<br/>
     * 
     * @param ch 判断対象字
     * @return boolean <pre>
     *                    true
     *                       数字の場合
     *                    false
     *                       </pre>
     */
    public static boolean isNumber(char ch) {
        // Only ASCII digits count; full-width digits are false.
        if ( '0' <= ch && ch <= '9' ) return true;
        return false;
    }
    /**
     * 指定文字列が数字かを判定します。<br/>
     * 
     * @param str 判断対象文字列
     * @return boolean <pre>
     *                    true
     *                       全て数字
     *                    false
     *                       数字以外あり
     *                       </pre>
     */
    public static boolean isNumber(String str) {
        if ( str == null ) return false;
        // After trimming, every char must be a digit, so " 12 " is true while "-1" and "1.5" are
        // false.
        str = str.trim();
        int len = str.length();
        if ( len == 0 ) return false;
        for(int i = 0; i < len; i++) {
            if ( isNumber( str.charAt(i) ) == false ) {
                return false;
            }
        }
        return true;
    }
    /**
     * 指定文字がアルファベットまたは数字かを判定します。<br/>
     * 
     * @param ch 判断対象文字
     * @return boolean <pre>
     *                    true
     *                       アルファベットまたは数字
     *                    false
     *                       </pre>
     */
    public static boolean isAlphabetOrNumber(char ch) {
        // True for any char that passes either ASCII letter or ASCII digit check.
        return isAlphabet(ch) || isNumber(ch);
    }
    /**
     * 指定文字列がアルファベットまたは数字かを判定します。<br/>
     * 
     * @param str 判断対象文字列
     * @return boolean <pre>
     *                    true
     *                       全てアルファベットまたは数字
     *                    false
     *                       アルファベット以外、または数字以外あり
     *                       </pre>
     */
    public static boolean isAlphabetOrNumber(String str) {
        if ( str == null ) return false;
        // Same trim-then-scan rule as the other string checks: "a1 " is true, "a-1" false.
        str = str.trim();
        int len = str.length();
        if ( len == 0 ) return false;
        for(int i = 0; i < len; i++) {
            if ( !isAlphabetOrNumber( str.charAt(i) ) ) {
                return false;
            }
        }
        return true;
    }
	/**
	 * 指定文字列が一致かを判定します。
	 * 
	 * @param s1 判断対象の文字列１
	 * @param s2 判断対象の文字列２
	 * @return boolean <pre>
	 *                    true
	 *                       １と２の文字が一致していた場合
	 *                    false
	 *                       </pre>
	 */
	public static boolean equals(String s1, String s2) {
		// Two nulls are equal; one null is never equal to a non-null string.
		if ( s1 == null && s2 == null ) return true;
		if ( s1 == null || s2 == null ) return false;
		return s1.equals(s2) ;
	}
    /**
	 * 指定文字列が一致かを判定します。(大文字小文字区別なし)
	 * 
	 * @param s1 判断対象の文字列１
	 * @param s2 判断対象の文字列２
	 * @return boolean <pre>
	 *                    true
	 *                       １と２の文字が一致していた場合
	 *                    false
	 *                       </pre>
	 */
    public static boolean equalsIgnoreCase(String s1, String s2) {
		// Null handling matches equals; only non-null pairs reach String.equalsIgnoreCase.
		if ( s1 == null && s2 == null ) return true;
		if ( s1 == null || s2 == null ) return false;
        return s1.equalsIgnoreCase(s2);
    }

    /**
     * 指定開始点の位置から文字列の終わりまでの部分文字列を取得します。<br/>
     * 
     * @param str 対象項目
     * @param beginIndex 開始位置
     * @return 設定項目
     * @exception IndexOutOfBoundsException 開始位置が範囲外の場合に発生
     */
    public static String substring(String str, int beginIndex)
		throws IndexOutOfBoundsException
	{
        // A null or blank str is returned as is without checking beginIndex, so substring("   ",
        // 10) returns "   "; a non-blank str with a bad index throws from String.substring.
        return (StringUtil.isEmpty(str))? str : str.substring(beginIndex);
    }
	/**
	 * 指定開始点の位置から指定終わり点の直前の部分文字列を取得します。<br/>
	 * 
	 * @param str 対象項目
	 * @param beginIndex 開始位置
	 * @param endIndex 終了位置
	 * @return 設定項目
	 * @exception IndexOutOfBoundsException 開始点より、終わり点が小さい場合に発生
	 */
	public static String substring(String str, int beginIndex, int endIndex)
		throws IndexOutOfBoundsException
	{
		// Same pass-through for null or blank str; otherwise String.substring enforces 0 <=
		// beginIndex <= endIndex <= length.
		return (StringUtil.isEmpty(str))? str : str.substring(beginIndex, endIndex);
    }
	/**
	 * 指定文字列を設定文字列の終端に付加した文字列を取得します。<br/>
	 * 
	 * @param str 対象項目
	 * @param addStr 付加する文字列
	 * @return 設定項目
	 */
	public static String concat(String str, String addStr) {
		// A null or blank str is dropped and addStr returned alone: concat(" ", "x") gives "x", as
		// does concat(null, "x").
		return (StringUtil.isEmpty(str))? addStr : str.concat(addStr);
    }
	/**
	 * 指定文字列を大文字に変換して取得します。<br/>
	 * 
	 * @param str 対象項目
	 * @return 設定項目
	 */
	public static String toUpperCase(String str) {
		// Null and blank strings pass through unchanged; others use String.toUpperCase(), which
		// follows the default locale.
		return (StringUtil.isEmpty(str))? str : str.toUpperCase();
    }
	/**
	 * 指定文字列を小文字に変換して取得します。<br/>
	 * 
	 * @param str 対象項目
	 * @return 設定項目
	 */
	public static String toLowerCase(String str) {
		// Same pass-through rule as toUpperCase, using the default locale.
		return (StringUtil.isEmpty(str))? str : str.toLowerCase();
    }
    /**
     * 文字列前後の半角スペース・全角空白・タブを取り除いた文字列を返す。<br/>
     * 
     * @param str 文字列
     * @return 前後の半角スペース・全角空白・タブを取り除いた文字列
     */
    public static String trim(String str) {
        if (str == null) return null;
        int startIdx = 0;
        int endIndex = str.length();
        // The first loop counts leading half-width spaces, tabs and full-width spaces; the second
        // walks back from the end to count trailing ones. Other chars such as line breaks are
        // kept.
        for(int i = 0; i < endIndex; i++) {
            char ch = str.charAt(i);
            if ( (ch == ' ') || (ch == '\t') || (ch == '　') ) {
                startIdx++;
                continue;
            }
            break;
        }
        for(int i = str.length() - 1; i >= 0; i--) {
            char ch = str.charAt(i);
            if ( (ch == ' ') || (ch == '\t') || (ch == '　') ) {
                endIndex--;
                continue;
            }
            break;
        }
        return (startIdx >= endIndex)? "": str.substring(startIdx, endIndex);
    }

	/**
	 * 指定文字列が空(null、ブランク)の場合、ブランクを返します。
	 * 
	 * @param strnvl 判断対象の文字列
	 * @return String 指定文字列が空の場合に指定値、そうでなければ指定文字列を返す。
	 */
    public static String nvl(String strnvl){
        // Only null and "" are replaced, so a whitespace-only string is kept, unlike defaultValue.
        return nvl(strnvl, "");
    }

    /**
	 * 指定文字列が空(null、ブランク)の場合、デフォルト値を返します。
	 * 
	 * @param strnvl 判断対象の文字列
	 * @param defaultValue 戻り値
	 * @return String 指定文字列が空の場合に指定値、そうでなければ指定文字列を返す。
	 */
    public static String nvl(String strnvl, String defaultValue){
        // A null defaultValue yields "", so nvl never returns null.
        if(strnvl == null || "".equals(strnvl)){
            if(defaultValue == null)
                return "";
            strnvl = defaultValue; 
        }
        return strnvl;
    }

    /**
     * 指定文字を使い、指定長に左の空き文字をパディングした文字列を取得します。<br/>
     * 
     * @param str 文字列
     * @param length 適用文字列全体の長さ
     * @param padChar パデイング文字
     * @return 適用された文字列
     */
    public static String lpad(String str, int length, char padChar) {
        StringBuffer result = new StringBuffer();
        // A null str returns null before any length handling.
        if ( str == null ) {
            return null;
        }
        int strLen = str.length();
        // A non-empty str already at length is returned unchanged.
        if ( (strLen != 0) && (strLen == length) ) {
            result.append(str);
        } else if ( length > 0 ) {
            // Padding is written first, then str: lpad("7", 3, '0') gives "007", and an empty str
            // becomes length copies of padChar.
            if ( strLen < length ) {
                // 空白文字をパディングした文字を生成する
                for(int i = 0; i < length - strLen; i++) {
                    result.append(padChar);
                }
                if ( strLen != 0 ) {
                    result.append(str);
                }
            } else if ( strLen > length ) {
                // A longer str keeps its last length chars: lpad("12345", 3, '0') gives "345".
                return str.substring(strLen - length);
            }
        }
        // When length is 0 or less, nothing was appended and the result is "" for any non-null
        // str.
        return result.toString();
    }

    /**
     * 指定文字を使い、指定長に右の空き文字をパディングした文字列を取得します。<br/>
     * 
     * @param str 文字列
     * @param length 適用文字列全体の長さ
     * @param padChar パデイング文字
     * @return 適用された文字列
     */
    public static String rpad(String str, int length, char padChar) {
        StringBuffer result = new StringBuffer();
        if ( str == null ) {
            return null;
        }
        int strLen = str.length();
        // A non-empty str already at length is returned unchanged.
        if ( (strLen != 0) && (strLen == length) ) {
            result.append(str);
        } else if ( length > 0 ) {
            if ( strLen < length ) {
                // str comes first, then padding: rpad("ab", 4, '*') gives "ab**"; an empty str
                // becomes length copies of padChar.
                if ( strLen != 0 ) {
                    result.append(str);
                }
                // 空白文字をパディングした文字を生成する
                for(int i = 0; i < length - strLen; i++) {
                    result.append(padChar);
                }
            } else if ( strLen > length ) {
                // A longer str keeps its first length chars: rpad("12345", 3, '0') gives "123".
                return str.substring(0, length);
            }
        }
        // When length is 0 or less, the result is "" for any non-null str.
        return result.toString();
    }

    /**
     * 指定文字列の終端から空白(半角スペース、全角スペースを除く)を取り除いた文字列を取得します。
     * 
     * @param str 対象文字列
     * @return String 変換後の文字列
     */
    public static String rtrim(String str) {
        if ( str == null ) {
            return null;
        }
        // Scans back from the end and cuts after the last char above ' ', so spaces, tabs, line
        // breaks and other control chars go while a full-width space stays; an all-blank string
        // gives "".
        for ( int i = str.length() - 1 ; i >= 0 ; --i ) {
            if ( str.charAt(i) <= ' ' ) continue;
            return str.substring(0, i + 1);
        }
        return "";
    }

    /**
     * 指定文字列の先頭から空白(半角スペース、全角スペースを除く)を取り除いた文字列を取得します。
     * 
     * @param str 対象文字列
     * @return String 変換後の文字列
     */
    public static String ltrim(String str) {
        if ( str == null ) {
            return null;
        }
        // Scans forward and keeps from the first char above ' ', using the same blank rule as
        // rtrim; an all-blank string gives "".
        for ( int i = 0 ; i < str.length() ; i++ ) {
            if ( str.charAt(i) <= ' ' ) continue;
            return str.substring(i, str.length());
        }
        return "";
    }

	// 全角文字コード定義
	private static final char FULLWIDTH_ASCII_START = (char)0xFF01;
	/**
	 * END minus START is 93, the same span as '~' minus '!', so each printable non-space ASCII
	 * char maps to exactly one full-width char by its offset.
	 */
	private static final char FULLWIDTH_ASCII_END   = (char)0xFF5E;
	// 半角文字コード定義
	private static final char HALFWIDTH_ASCII_START = '!';
	private static final char HALFWIDTH_ASCII_END   = '~';
	// 全角/半角(共通)文字コード定義
	private static final char KANJI_WIDTH_SPACE = '　';
	/**
	 * The space sits just below '!' and outside both ranges, so it is converted by its own rule.
	 */
	private static final char HALF_WIDTH_SPACE  = ' ';
	/**
     * 半角から全角へ変換します。<br/>
     *（半角スペースは全角スペース(0x3000)に変換します）
     * 
	 * @param str 対象文字列
	 * @return String 変換後の文字列
     */
	public static String toFullWidthAsciiString(String str) {
		if ( str == null ) return null;
		StringBuffer ret = new StringBuffer();

		for (int i = 0; i < str.length(); i++) {
			// A char k positions after HALFWIDTH_ASCII_START becomes the char k positions after
			// FULLWIDTH_ASCII_START, so '!' maps to FULLWIDTH_ASCII_START and '~' to
			// FULLWIDTH_ASCII_END.
			char ch = str.charAt(i);
			//半角文字判定
			if (( ch >= HALFWIDTH_ASCII_START) && ( ch <= HALFWIDTH_ASCII_END )){
				//半角文字なら全角コードに変更
				ret.append((char)(FULLWIDTH_ASCII_START + (ch - HALFWIDTH_ASCII_START)));
			}else if (ch == HALF_WIDTH_SPACE ) {
				//半角SPなら、全角SPに
				ret.append(KANJI_WIDTH_SPACE);
			}else{
				// Any other char, including kana, kanji and control chars, is copied unchanged.
				ret.append(ch);
			}
		}
		return ret.toString();
	}

	/**
     * 全角から半角へ変換します。<br/>
     * （全角スペースは半角スペースに変換します）
     *
	 * @param str 対象文字列
	 * @return String 変換後の文字列
     */
	public static String toHalfWidthAsciiString(String str) {
		if ( str == null ) return null;
		StringBuffer ret = new StringBuffer();

		for (int i = 0; i < str.length(); i++) {
			// Reverses the offset mapping, so converting to full width and back restores every
			// printable ASCII char and the half-width space.
			char ch = str.charAt(i);
			//全角文字判定
			if (( ch >= FULLWIDTH_ASCII_START) && ( ch <= FULLWIDTH_ASCII_END )) {
				//全角文字なら半角コードに変更
				ret.append((char)(HALFWIDTH_ASCII_START + (ch - FULLWIDTH_ASCII_START)));
			}else if ( ch  == KANJI_WIDTH_SPACE) {
				ret.append(HALF_WIDTH_SPACE);
			}else{
				// Chars outside the full-width block and other than the full-width space are
				// copied unchanged.
				ret.append(ch);
			}
		}
		return ret.toString();
	}
}
