/*
 * Static helpers shared across the app: theme resource lookup by name, formatting of compact date,
 * time, amount and quantity strings, message templates with positional placeholders,
 * SharedPreferences access, keyboard control and sort-group labels for goods names and payment
 * data. The context comes from ContextUtil.getContext(), so that must be set before most methods
 * run. The amount and unit price formatters share a cached pattern built once from the default
 * locale's currency. genUserSeqno, loadPreference and savePreference all use one preferences file
 * named after the package.
 */
package com.jalvator.bbshoppingmate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.inputmethod.InputMethodManager;

import com.jalvator.android.common.util.ContextUtil;
import com.jalvator.commons.util.DateUtil;
import com.jalvator.commons.util.NumberUtil;
import com.jalvator.commons.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class Util {

	/**
	 * Nineteen entries, indexed by getGoodsNameSort for Hangul syllables.
	 */
	static final String[] choToken = new String[] {
		"\u3131", "\u3132", "\u3134", "\u3137", "\u3138", "\u3139", "\u3141", "\u3142",
		"\u3143", "\u3145", "\u3146", "\u3147", "\u3148", "\u3149",	"\u314a", "\u314b",
		"\u314c", "\u314d", "\u314e"
	};

	/**
	 * getIdentifier returns 0 when no drawable named theme_resName exists.
	 */
	public static int getThemeImageResource(String theme, String resName) {
		Context ctx = ContextUtil.getContext();
		return ctx.getResources().getIdentifier(theme + "_" + resName, "drawable", ctx.getPackageName());
	}
	public static int getThemeColorResource(String theme) {
		Context ctx = ContextUtil.getContext();
		return ctx.getResources().getIdentifier("theme_color_" + theme, "color", ctx.getPackageName());
	}
	
	/**
	 * Unlike the one-argument overload, this returns the color value itself, so a missing name
	 * makes getColor throw Resources.NotFoundException.
	 */
	public static int getThemeColorResource(String theme, String resName) {
		Context ctx = ContextUtil.getContext();
		int resid = ctx.getResources().getIdentifier("theme_color_" + theme +"_"+ resName, "color", ctx.getPackageName());
		return ctx.getResources().getColor(resid);
	}
	
	/**
	 * Joins the first four characters and the next two with a dot; shorter input is returned
	 * unchanged, and extra characters are dropped.
	 */
	public static String formatYearMonth(String str) {
		if (StringUtil.isEmpty(str))
			return "";
		if (str.length() < 6)
			return str;
		return str.substring(0, 4) + "." + str.substring(4, 6);
	}
	
	public static String formatDate(String str) {
		if (StringUtil.isEmpty(str))
			return "";
		if (str.length() < 8)
			return str;
		return DateUtil.format(DateUtil.parse(str), DateUtil.DATE_FORMAT_STYLE_MEDIUM);
	}
	
	public static String formatDateTime(String str) {
		if (StringUtil.isEmpty(str))
			return "";
		if (str.length() < 14)
			return str;
		// The first eight characters go through formatDate and characters 8 to 13 become hh:mm:ss;
		// anything after character 14 is ignored.
		return formatDate(str.substring(0, 8)) + " " + str.substring(8, 10) + ":" + str.substring(10, 12) + ":" + str.substring(12, 14);
	}
	
	public static String formatTime(String str) {
		if (StringUtil.isEmpty(str))
			return "";
		if (str.length() < 6)
			return str;
		// Needs six characters, yet only the first four are used, so seconds are dropped from the
		// output.
		return str.substring(0, 2) + ":" + str.substring(2, 4);
	}
	
	static String currencyFormat = null;
	public static String formatAmount(double amt) {
		if (currencyFormat == null) {
			// For a currency with 2 fraction digits the pattern is "#,##0.00"; 0 or -1 digits give
			// "#,##0". It is cached, so a later locale change has no effect.
			int cnt = Currency.getInstance(Locale.getDefault()).getDefaultFractionDigits();
			String f = "#,##0";
			if (cnt <= 0)
				currencyFormat  = f;
			else
				currencyFormat = f + "." + StringUtil.repeat('0', cnt);
		}
		return NumberUtil.format(amt, currencyFormat);
	}
	
	public static String formatUnitPrice(double amt) {
		String f;
		// formatAmount builds currencyFormat when it has not run yet. Two extra optional
		// decimals are allowed. Example: "#,##0.00" becomes "#,##0.00##".
		if (currencyFormat == null)
			formatAmount(0);
		if (currencyFormat.contains("."))
			f = currencyFormat + "##";
		else
			f = currencyFormat + ".##";

		return Config.getCurrencySymbol() + NumberUtil.format(amt, f);
	}
	/**
	 * Up to two decimals with trailing zeros dropped, e.g. 1.50 gives "1.5".
	 */
	public static String formatQny1(double amt) {
		return NumberUtil.format(amt, "#,##0.##");
	}
	
	/**
	 * No grouping separator and up to four decimals, a form that can be typed back into a number
	 * field.
	 */
	public static String formatEditNumber(double num) {
		return NumberUtil.format(num, "###0.####");
	}
	
	public static String formatQny(int qny) {
		return NumberUtil.format(qny, "#,###");
	}
	
	public static String getMessage(int resid) {
		return getMessage(resid, null);
	}
	/**
	 * Replaces {0}, {1} and so on by position, e.g. "{0} of {1}" with ("3", "5") gives "3 of 5"; a
	 * null argument becomes an empty string.
	 */
	public static String getMessage(int resid, String... args) {

		Context ctx = ContextUtil.getContext();
		String msg = ctx.getString(resid);
		if (args == null || args.length < 1)
			return msg;
		for (int i = 0; i < args.length; i++) {
			String newStr = args[i];
			if (newStr == null)
				newStr = "";
			String oldStr = "{" + i + "}";
			msg = StringUtil.replace(msg, oldStr, newStr);
		}
		return msg;
	}
	
	public static String getMessage(String msg, String[] args) {
		if (args == null || args.length < 1)
			return msg;
		for (int i = 0; i < args.length; i++) {
			String newStr = args[i];
			if (newStr == null)
				newStr = "";
			String oldStr = "{" + i + "}";
			msg = StringUtil.replace(msg, oldStr, newStr);
		}
		return msg;
	}
	
	/**
	 * The counter runs 1 to 999 and then wraps, so a stored 999 yields "000"; the result is
	 * today's date and time strings plus that 3-digit suffix.
	 */
	public static String genUserSeqno() {
		Context ctx = ContextUtil.getContext();
		SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(),  Context.MODE_PRIVATE);
		int seqno = prefs.getInt("USER_SEQNO", 0);
		seqno++;
		if (seqno > 999)
			seqno = 0;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("USER_SEQNO", seqno);
		editor.commit();
		return DateUtil.todayDateString() + DateUtil.todayTimeString() + StringUtil.lpad(String.valueOf(seqno), 3, '0');
	}
	
	
	static public String getGoodsNameSort(char ch) {
		int code = (int) ch;
		String s = null;
		
		// The range 0xAC00 to 0xD7A3 is the Hangul syllable block; other characters group under
		// themselves.
		if (code >= 0xAC00 && code <= 0xD7A3) { //한글
			
			// index of the initial consonant (choseong) of the syllable
			int choIndex   = (((code - 0xac00) / 21) / 28);
			// Dividing by 21 then 28 equals dividing by 588, e.g. 0xAC00 gives 0 and 0xD7A3 gives
			// 11171 / 588 = 18, the last of the 19 entries.
			s = choToken[choIndex];

		} else {
			s = new String(new char[] {ch});
		}
		return s;
		
	}
	
	static public String getPayDateSort(String date) {
		
		return date == null ? Util.getMessage(R.string.msg_no_pay_info) : Util.formatDate(date);
		
	}	
	/**
	 * Groups counts into ranges of 10 up to 100 and of 50 above, e.g. 37 gives "31 ~ 40", 100
	 * gives "91 ~ 100" and 101 gives "101 ~ 150".
	 */
	static public String getPayCountSort(int cnt) {
		String message;
		if (cnt == 0) {
			message = Util.getMessage(R.string.msg_no_pay_info);
		} else {
			int st;
			int ed;
			if (cnt <= 100) {
				st = ((cnt -1)/10) * 10 + 1;
				ed = ((cnt -1)/10 + 1) * 10;				
			} else {
				st = ((cnt -1)/50) * 50 + 1;
				ed = ((cnt -1)/50 + 1) * 50;
			}
		    message = st + " ~ " + ed;
		}
		return message;
	}	
	
	/**
	 * Does nothing when no view has focus, since a window token is needed to hide the keyboard.
	 */
	static public void hideSoftKeyboard(Activity act) {
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);  
		if (act.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);    
		}
	}
	
	static public void showVirturalKeyboard(final Activity act) {
	  final Timer timer = new Timer();
	  // The keyboard toggle runs 100 ms later on a Timer thread. A new Timer, with its own thread,
	  // is created on every call and cancelled once the toggle has run, which ends its thread.
	  timer.schedule( new TimerTask(){
	      public void run() 
	      {
			InputMethodManager m = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);	        
			if (m != null) {
				// Because this toggles, calling it while the keyboard is already shown can hide
				// it.
				m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			timer.cancel();
	      }
	    }, 
	    100   // how long do we want to wait in ms
	  );		
	}
	/**
	 * Returns null when the package manager cannot find this app's own package.
	 */
	public static String getVersion() {
		String versionName = null;
		Context ctx = ContextUtil.getContext();
		try {
			PackageManager packageManager = ctx.getPackageManager();
			PackageInfo infor = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			versionName = infor.versionName;
			int versionCode = infor.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = null;
		}
		return versionName;
	}
	
	public static String getMonthString(String dateStr) {
		Date d = DateUtil.parse(dateStr);
		// Gives the abbreviated month name in the default locale.
		SimpleDateFormat f = new SimpleDateFormat("MMM");
		return f.format(d);
	}
	public static String loadPreference(String key) {
		return loadPreference(key, null);
	}
	/**
	 * Reads the same package-named preferences file that savePreference writes and that holds
	 * USER_SEQNO.
	 */
	public static String loadPreference(String key, String defaultValue) {
		Context ctx = ContextUtil.getContext();
		SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(),  Context.MODE_PRIVATE);
		return prefs.getString(key, defaultValue);
	}
	
	public static void savePreference(String key, String value) {
		Context ctx = ContextUtil.getContext();
		SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(),  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
