/*
 * Formats Dates into strings and parses strings back into Dates, does calendar arithmetic, and
 * answers calendar questions such as weekday, month length and leap year. The Date-based helpers
 * each build a fresh Calendar in the default time zone, so calls share no state. The string-based
 * helpers (addDays, betweenDays, betweenDates, getTomorrow, getYesterday) parse yyyyMMdd text with
 * parse, work through Calendar, and format the result back. The minus* methods return signed
 * differences, and the diff* methods wrap them with Math.abs.
 */
package com.jalvator.commons.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 날자를 처리하기 위한 기능을 제공한다.<br> 
 * 
 */
public class DateUtil {
	public static final String	DEFAULT_DATE_PATTERN				= "yyyyMMdd";
	public static final String	DEFAULT_TIME_PATTERN				= "HHmmss";
	/**
	 * The combined value "yyyyMMddHHmmss" is fourteen characters; parse(String) uses its length to
	 * tell date-time input apart from date-only or time-only input.
	 */
	public static final String	DEFAULT_DATETIME_PATTERN			= DEFAULT_DATE_PATTERN + DEFAULT_TIME_PATTERN;
	
	/**
	 * These values match the java.text.DateFormat style constants FULL, LONG, MEDIUM and SHORT, so
	 * they can be passed straight to format(Date, int).
	 */
	public static final int		DATE_FORMAT_STYLE_FULL				= 0;
	public static final int 	DATE_FORMAT_STYLE_LONG				= 1;
	public static final int 	DATE_FORMAT_STYLE_MEDIUM			= 2;
	public static final int 	DATE_FORMAT_STYLE_SHORT				= 3;
	
	/**
	 * These values match java.util.Calendar's SUNDAY through SATURDAY, which is what dayOfWeek
	 * returns.
	 */
	public static final int DAY_OF_WEEK_SUNDAY = 1;			// 일요일
	public static final int DAY_OF_WEEK_MONDAY = 2;			// 월요일
	public static final int DAY_OF_WEEK_TUESDAY = 3;		// 화요일
	public static final int DAY_OF_WEEK_WEDNESDAY = 4;		// 수요일
	public static final int DAY_OF_WEEK_THURSDAY = 5;		// 목요일
	public static final int DAY_OF_WEEK_FRIDAY = 6;			// 금요일
	public static final int DAY_OF_WEEK_SATURDAY = 7;		// 토요일
	
	/**
	 * Date 객체를 문자열로 변환하여 반환한다.<br>
	 * @param d
	 * @param pattern
	 * @return 지정 출력 포멧형식의 String 문자열이 반환된다.
	 */
	public static String format(Date d, String pattern){
		if(d == null){
			return "";
		}//if

		// A new SimpleDateFormat is made on every call, so no formatter instance is shared between
		// threads.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		
		return sdf.format(d);
	}
	
	/**
	 * Date 객체를 문자열로 변환하여 반환한다.<br>
	 * @param d
	 * @return 날짜가 반환될때 'DEFAULT_DATE_PATTERN : yyyyMMdd'로 발환된다.
	 */
	public static String format(Date d){
		if(d == null){
			return "";
		}//if

		SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_DATE_PATTERN);
		
		return sdf.format(d);
	}
	
	/***
	 * Date 객체를 문자열로 변환하여 반환한다.<br>
	 * 
	 * @param d
	 * @param style
	 * @return 지정된 style(full, long, medium, short)의 날짜 형식으로 반환된다.
	 */
	public static String format(Date d, int style){
		if(d == null){
			return "";
		}//if

		// The style is applied using the JVM default locale, so the same date can print
		// differently on different machines.
		DateFormat df = DateFormat.getDateInstance(style);
		
		return df.format(d);
	}
	
	/**
	 * 지정된 포멧형식의 String을 Date 객체로 변환한다.<br>
	 * 
	 * @param str
	 * @param pattern
	 * @return 
	 * @throws IllegalArgumentException
	 */
	public static Date parse(String str, String pattern){
		if(str == null){
			throw new IllegalArgumentException("str is null.");
		}//if
		
		// SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
		// failing; for example, a month of 13 moves into the next year.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try{
			return sdf.parse(str);
		}
		catch(Exception ee){
			// Any parse failure comes out as IllegalArgumentException, and the original exception
			// is not attached.
			throw new IllegalArgumentException("parse error.");
		}//if
	}
	
	/***
	 * 전달되는 format이 없을때 길이에 따라 6가지 형식의 데이타로 반환한다.<br>
	 * '6=HHmmss', '8=yyyyMMdd', '14=yyyyMMddHHmmss', '15=yyyyMMddHHmmssS',
	 * '16=yyyyMMddHHmmssSS', '17=yyyyMMddHHmmssSSS' 형식으로 반환된다. 그외의 형식은 exception 이 발생한다.
	 * 
	 * @param str
	 * @return
	 * @throws IllegalArgumentException
	 */
	public static Date parse(String str){
		if(str == null){
			throw new IllegalArgumentException("str is null.");
		}//if
		
		String sdfPattern = null;
		// The pattern is chosen only by length: 6 means time only, 8 means date only, 14 means
		// date and time, and 15 to 17 add one to three millisecond digits; any other length is
		// rejected.
		if(str.length() == DEFAULT_TIME_PATTERN.length()){
			sdfPattern = DEFAULT_TIME_PATTERN;
		}
		else if(str.length() == DEFAULT_DATE_PATTERN.length()){
			sdfPattern = DEFAULT_DATE_PATTERN;
		}
		else if(str.length() == DEFAULT_DATETIME_PATTERN.length()){
			sdfPattern = DEFAULT_DATETIME_PATTERN;
		}
		else if(str.length() == DEFAULT_DATETIME_PATTERN.length() + 1){
			sdfPattern = DEFAULT_DATETIME_PATTERN + "S";
		}
		else if(str.length() == DEFAULT_DATETIME_PATTERN.length() + 2){
			sdfPattern = DEFAULT_DATETIME_PATTERN + "SS";
		}
		else if(str.length() == DEFAULT_DATETIME_PATTERN.length() + 3){
			sdfPattern = DEFAULT_DATETIME_PATTERN + "SSS";
		}
		else{
			throw new IllegalArgumentException("str pattern mismatched.");
		}//if
		
		
		return parse(str, sdfPattern);
	}

	/***
	 * 전달되는 날짜가 null 일때 default value를 반환한다.<br>
	 * 
	 * @param d
	 * @param defaultValue
	 * @return
	 */
	public static Date defaultValue(Date d, Date defaultValue){
		return (d != null ? d : defaultValue);
	}
	
	/***
	 * 전달되는 날짜가 null 일때 현재 시간를 반환한다.<br>
	 * 
	 * @param date
	 * @return 전달된 날짜가 null이면 현재날짜의 Date가 반환된다.
	 */
	public static Date defaultValue(Date date){
		// A null date becomes the current moment at the time of the call.
		return (date == null ? new Date() : date);
	}
	
	/***
	 * 오늘 날자를 문자열로 반환한다.<br>
	 * 
	 * @return 현재 날짜가 'yyyyMMddHHmmss'로 반환된다.
	 */
	public static String todayString(){
		return format(new Date(), DEFAULT_DATETIME_PATTERN);
	}
	
	/***
	 * 오늘 날자를 문자열로 반환한다.<br>
	 * 
	 * @param pattern
	 * @return 현재 날짜를 지정된 형식으로 반환한다.
	 */
	public static String todayString(String pattern){
		return format(new Date(), pattern);
	}
	
	/***
	 * 오늘 날자를 문자열로 반환한다.<br>
	 * 
	 * @param style
	 * @return 현재 날짜를 요청한 style의 형식으로 반환한다.
	 */
	public static String todayString(int style){
		return format(new Date(), style);
	}
	
	
	/***
	 * 오늘 날자를 문자열로 반환한다.<br>
	 * 
	 * @return 오늘 날짜를 yyyyMMdd 형식으로 반환한다.
	 */
	public static String todayDateString(){
		return format(new Date(), DEFAULT_DATE_PATTERN);
	}
	
	/***
	 * 오늘 시간을 문자열로 반환한다.<br>
	 * 
	 * @return 현재 시간을 HHmmss 형식으로 반환한다.
	 */
	public static String todayTimeString(){
		return format(new Date(), DEFAULT_TIME_PATTERN);
	}
	
	/***
	 * 지정된 날자로부터 삭감 시간만큼 감/가산시킨다.<br>
	 * 지난 날짜에서 days가 플러스이면 그만큼 플러스되고 마이너스 이면 days만큼 빼서 반환한다.
	 *  
	 * @param d		시간 연산의 기준이 될 날자 시간 
	 * @param days	감/가산할 시간(days 수) 지정일자로부터 <code>days</code> 일이 감/가산된 시간이 반환된다.
	 * @return
	 */
	public static Date addDay(Date d, int days) {
		Calendar cal = Calendar.getInstance();
		
		cal.setTime(d);
		// Calendar.add carries across month and year boundaries, so 2008-12-31 plus one day gives
		// 2009-01-01, and a negative days value goes back.
		cal.add(Calendar.DAY_OF_MONTH, days);
		
		return(cal.getTime());
	}
	
	/***
	 * 지정된 날자로부터 삭감 시간만큼 감/가산시킨다.<br>
	 * 기준날짜의 월에 months 가 더해지고 기준날짜 수와 동일한 해당월 날짜에 해당하는 날짜를 반환한다.
	 * 기준날짜와 동일한 해당월 날짜가 없으면 말일로 계산된다.
	 * 
	 * ex)
	 *  - 2008-04-16, 0 ==> '2008-04-16'
	 *  - 2008-04-16, 1 ==> '2008-05-16'
	 *  - 2008-04-16, 2 ==> '2008-06-16'
	 *  - 2008-04-16, 11 ==> '2009-03-16'
	 *  - 2008-01-31, 1 ==> '2008-02-29'   // 기준일자가 31인데 해당월에 31이 없기때문에 말일로 계산된다.
	 *  - 2008-01-30, 1 ==> '2008-02-29'   // 기준일자가 30인데 해당월에 30이 없기때문에 말일로 계산된다.
	 *  
	 * @param d 		시간 연산의 기준이 될 날자시간
	 * @param months 	가산할 시간(월수) 지정일자로부터 <code>months</code>개월 이후 날짜/시간이 반환된다.
	 * 
	 * @return
	 */
	public static Date addMonth(Date d, int months) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		
		// Calendar.add clamps the day to the end of the target month, which is how 2008-01-31 plus
		// one month becomes 2008-02-29.
		cal.add(Calendar.MONTH, months);
		return(cal.getTime());
	}

	/***
	 * 지정된 날짜/시간에 대한 요일을 계산해서 반환한다.
	 * 
	 *  - 1: 일요일
	 *  - 2: 월요일
	 *  - 3: 화요일
	 *  - 4: 수요일
	 *  - 5: 목요일
	 *  - 6: 금요일
	 *  - 7: 토요일
	 * @param d
	 * @return
	 */
	public static int dayOfWeek(Date d) {
		Calendar r = Calendar.getInstance();
		r.setTime(d);
		
		// The result is 1 for Sunday through 7 for Saturday, as listed in the DAY_OF_WEEK_*
		// constants.
		return(r.get(Calendar.DAY_OF_WEEK));
	}
	
	/**
	 * 지정된 날자가 주말인지 판단한다.
	 * 
	 * @param d
	 * @return 주말(토, 일요일)이면 true 평일이면 false를 반환한다.
	 */
	public static boolean isWeekend(Date d) {
		int	dayofweek = dayOfWeek(d);

		return(dayofweek == Calendar.SATURDAY || dayofweek == Calendar.SUNDAY);
	}
	
	/**
	 * 지정된 날자가 평일인지 판단한다.
	 * 
	 * @param d
	 * @return
	 */
	public static boolean isOrdinaryDay(Date d) {
		return(!isWeekend(d));
	}
	
	/***
	 * 지정된 날자의 년도를 반환한다.
	 * 
	 * @param d
	 * @return
	 */
	public static int getYear(Date d) {
		Calendar r = Calendar.getInstance();
		r.setTime(d);
		return(r.get(Calendar.YEAR));
	}
	
	/***
	 * 지정된 날자의 월을 반환한다.
	 * 
	 * @param d
	 * @return
	 */
	public static int getMonth(Date d) {
		Calendar r = Calendar.getInstance();
		r.setTime(d);
		// Calendar counts months from 0, so one is added to get 1 for January through 12 for
		// December.
		return(r.get(Calendar.MONTH) + 1);
	}
	
	/***
	 * 지정된 날자의 일을 반환한다.
	 * 
	 * @param d
	 * @return
	 */
	public static int getDay(Date d) {
		Calendar r = Calendar.getInstance();
		r.setTime(d);
		return(r.get(Calendar.DATE));
	}
	
	/***
	 * 지정된 날자의 시를 반환한다.
	 * 
	 * @param d
	 * @return
	 */
	public static int getHour(Date d) {
		Calendar r = Calendar.getInstance();
		r.setTime(d);
		return(r.get(Calendar.HOUR_OF_DAY));
	}
	
	/***
	 * 지정된 날자의 분을 반환한다.
	 * 
	 * @param d
	 * @return
	 */
	public static int getMinute(Date d) {
		Calendar r = Calendar.getInstance();
		r.setTime(d);
		return(r.get(Calendar.MINUTE));
	}
	
	/***
	 * 지정된 날자의 초를 반환한다.
	 * 
	 * @param d
	 * @return
	 */
	public static int getSecond(Date d) {
		Calendar r = Calendar.getInstance();
		r.setTime(d);
		return(r.get(Calendar.SECOND));
	}
	
	/***
	 * 지정된 날자의 밀리초을 반환한다.
	 * 
	 * @param d
	 * @return
	 */
	public static int getMillisecond(Date d) {
		Calendar r = Calendar.getInstance();
		r.setTime(d);
		return(r.get(Calendar.MILLISECOND));
	}
	
	/***
	 * 지정된 년/월에 대한 말일을 반환한다.
	 * 
	 * @param year
	 * @param month
	 * @return 지정된 년/월에 대한 말일 반환
	 */
	public static int lastDay(int year, int month) {
		if(year < 0) {
			throw(new IllegalArgumentException("year is illegal argument[" + year + "]"));
		}
		else if(month < 1 || month > 12) {
			throw(new IllegalArgumentException("month is illegal argument[" + month + "]"));
		}//if
		
		int day;
		// The month was range-checked above, so the default branch is never reached.
		switch(month) {
		case 1: case 3: case 5: case 7: case 8: case 10: case 12:
			day = 31;
			break;
		case 4: case 6: case 9: case 11:
			day = 30;
			break;
		case 2:
			// For example, 2000 gives 29 because it divides by 400, while 1900 gives 28 because it
			// divides by 100 but not by 400.
			day = (isLeapYear(year) ? 29 : 28);
			break;
		default:
			day = 30;
			break;
		}//switch
		
		return(day);
	}
	
	/***
	 * 지정된 년/월/일에 대한 날자를 생성해서 반환한다.
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return 
	 */
	public static Date create(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// The Calendar starts at the current moment, so every field is overwritten, with the time
		// zeroed, to give local midnight of the given day; month is 1-based here and shifted to
		// Calendar's 0-based month.
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		return(cal.getTime());
	}
	
	/***
	 * 두 날자 사이의 일수를 계산해서 반환한다.
	 * paramater 1 부터 paramater 2까지의 경과 일수
	 * 으로 반환한다.
	 * 
	 * @param fromDate
	 * @param toDate
	 * @return toDate - fromDate
	 */
	public static int minusDays(Date fromDate, Date toDate) {
		int		nYear1 = getYear(fromDate);
		int 	nMonth1 = getMonth(fromDate);
		int 	nDate1 = getDay(fromDate);

		int		nYear2 = getYear(toDate);
		int 	nMonth2 = getMonth(toDate);
		int 	nDate2 = getDay(toDate);
		
		Calendar cal = Calendar.getInstance();
		int	nTotalDate1 = 0, nTotalDate2 = 0;
		
		// 앞선 년도부터 늦은 년도 전년 12월 31일까지의 총 날자수를 늦은 쪽에 더한다.
		
		int nDiffOfYear = 0;
		// Both dates are mapped onto one day count that starts at the earlier year: the later date
		// gets the length of every year in between added, and each date adds its own day of year.
		if (nYear1 > nYear2) {
			for (int i = nYear2; i < nYear1; i++) {
				// The lenient Calendar reads month 12, day 0 as the last day of year i, so
				// DAY_OF_YEAR here is that year's length, 365 or 366.
				cal.set(i, 12, 0);
				nDiffOfYear += cal.get(Calendar.DAY_OF_YEAR);
			}//for
			
			nTotalDate1 += nDiffOfYear;
		} 
		else if (nYear1 < nYear2) {
			for (int i = nYear1; i < nYear2; i++) {
				cal.set(i, 12, 0);
				nDiffOfYear += cal.get(Calendar.DAY_OF_YEAR);
			}//for

        	nTotalDate2 += nDiffOfYear;			
    	}//if

		// Traced example: from 2007-12-31 to 2008-01-01, the loop adds 365 to the later side,
		// giving 365 + 1 = 366 against 365, so the result is 1.
		cal.set(nYear1, nMonth1 - 1, nDate1);
		int nDiffOfDay = cal.get(Calendar.DAY_OF_YEAR);
		nTotalDate1 += nDiffOfDay;
		
		cal.set(nYear2, nMonth2 - 1, nDate2);
		nDiffOfDay = cal.get(Calendar.DAY_OF_YEAR);
		nTotalDate2 += nDiffOfDay;
		
		// The result is positive when toDate is later, negative when it is earlier, and the time
		// of day is ignored.
		return(nTotalDate2 - nTotalDate1);
	}
	
	/***
	 * 두 날자 사이의 개월수계산해서 반환한다.
	 * paramater 1 부터 paramater 2까지의 경과 월수
	 * 으로 반환한다.
	 * 
	 * @param fromDate
	 * @param toDate
	 * @return toMonth - fromMonth
	 */
	public static int minusMonths(Date fromDate, Date toDate) {
		int		nYear1 = getYear(fromDate);
		int 	nMonth1 = getMonth(fromDate);

		int		nYear2 = getYear(toDate);
		int 	nMonth2 = getMonth(toDate);

		int	nTotalMonth = 0;
		
		// When from is the later year, the months are counted from toDate forward and then
		// negated.
		if(nYear1 > nYear2){
			nTotalMonth = (12 - nMonth2);
			
			for(int i = nYear2 + 1; i < nYear1; i++){
				nTotalMonth += 12;
			}//for
			
			nTotalMonth += nMonth1;
			nTotalMonth *= -1;
		}
		else if(nYear1 < nYear2){
			// Example: from 2007-11 to 2009-02 counts 12 - 11 = 1, plus 12 for 2008, plus 2, which
			// gives 15; the day of the month plays no part.
			nTotalMonth = (12 - nMonth1);
			
			for(int i = nYear1 + 1; i < nYear2; i++){
				nTotalMonth += 12;
			}//for
			
			nTotalMonth += nMonth2;			
		}
		else{
			// Within the same year only the month numbers are compared, so January 31 to February
			// 1 counts as 1.
			nTotalMonth = nMonth2 - nMonth1;
		}//if
		
		return(nTotalMonth);
	}

	/***
	 * 두 날자 사이의 해수를 계산해서 반환한다.
	 * paramater 1 부터 paramater 2까지의 경과 년도수
	 * 으로 반환한다.
	 * 
	 * @param fromDate
	 * @param toDate
	 * @return toDate - fromDate
	 */
	public static int minusYears(Date fromDate, Date toDate){
		int		nYear1 = getYear(fromDate);
		int		nYear2 = getYear(toDate);
		
		// Only the year fields are compared, so 2007-12-31 to 2008-01-01 gives 1.
		return(nYear2 - nYear1);
	}
	
	public static int diffDays(Date fromDate, Date toDate) {
		// Same count as minusDays, but without the sign, so the order of the arguments does not
		// matter.
		return(Math.abs(minusDays(fromDate, toDate)));
	}
	
	public static int diffMonths(Date fromDate, Date toDate) {
		return(Math.abs(minusMonths(fromDate, toDate)));
	}	
	
	public static int diffYears(Date fromDate, Date toDate){
		return(Math.abs(minusYears(fromDate, toDate)));
	}
	
	/***
	 * 지정된 날짜의 days 일을 더해서 반환한다.
	 * - 원일자가 '20070328'이고 1=>'20070329', 2=>'20070330', ...
	 * 
	 * @param dateStr 			'yyyyMMdd' 형식의 날짜
	 * @param days				가감할 일(days)
	 * @return	지정일자로부터 days 이후 일자('yyyyMMdd')
	 */
	public static String addDays(String dateStr, int days){
		// dateStr must be yyyyMMdd, or parse throws IllegalArgumentException; the result goes back
		// through the same pattern.
		Date date = parse(dateStr, "yyyyMMdd");
		
		Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	cal.add(Calendar.DAY_OF_MONTH, days);
    	
    	return(format(cal.getTime(), "yyyyMMdd"));
	}

	
	/***
	 * 두 날자 사이의 일수를 계산해서 반환한다.
	 * paramater 1 부터 paramater 2 까지의 경과 일수
	 * 으로 반환한다.
	 * 
	 * @param fromDateStr 시작 날짜('yyyyMMdd')
	 * @param toDateStr 마지막 날짜('yyyyMMdd')
	 * @return [from(<=,)to] 의 days
	 */
	public static int betweenDays(String fromDateStr, String toDateStr){
		Date fromDate = parse(fromDateStr, "yyyyMMdd");
		Date toDate = parse(toDateStr, "yyyyMMdd");
		
		Calendar fromCal = Calendar.getInstance();
		fromCal.setTime(fromDate);
		fromCal.set(Calendar.HOUR, 0);
		fromCal.set(Calendar.MINUTE, 0);
		fromCal.set(Calendar.SECOND, 0);
		long fromTime = fromCal.getTimeInMillis();

		Calendar toCal = Calendar.getInstance();
		toCal.setTime(toDate);
		toCal.set(Calendar.HOUR, 0);
		toCal.set(Calendar.MINUTE, 0);
		toCal.set(Calendar.SECOND, 0);
		long toTime = toCal.getTimeInMillis();
		
		int result;
		if(fromTime == toTime){
			result = 0;
		}
		else{
			// The millisecond gap is divided down to days, rounded so a daylight-saving hour does
			// not cost a day, and the sign flipped, so 20070328 to 20070330 gives 2 and the reverse
			// order gives -2.
			long gap = Math.round((fromTime - toTime) / 1000.0 / 60 / 60 / 24) * -1;	// mm sec의 차이를 일로 환산
			result = (int)gap;			
		}//if
		
		return(result);
	}	
	
	/***
	 * 지정일자로부터 days의 기간중 일자 배열을 생성해서 반환한다. days의 부호가 지정일자를 기준으로 하여 이전(-), 현재(0), 이후(+)로 결정된다.
	 * 지정일자가 포함된다.
	 * 
	 * @param fromDateStr	지정일자
	 * @param days			간격 수
	 * @return				일자 배열
	 */
	@SuppressWarnings("unchecked")
	public static List betweenDates(String fromDateStr, int days){
		List list = new ArrayList();
		
		Date date = parse(fromDateStr, "yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		// The start date is always the first entry, so the list holds |days| + 1 dates, and a days
		// value of 0 gives just the start.
		list.add(format(cal.getTime(), "yyyyMMdd"));
		
		int adays = Math.abs(days);
		
		for(int i=1; i<=adays; i++){
			// The sign of days sets the direction: "20070328" with -2 gives 20070328, 20070327 and
			// 20070326.
			cal.add(Calendar.DATE, (days > 0 ? 1 : -1));
			
			list.add(format(cal.getTime(), "yyyyMMdd"));
		}//for
		
		return(list);
	}
	
	/***
	 * start, end 사이의 날자를 배열로 생성해서 반환한다. start, end가 포함된다.
	 * end 날자로부터 days의 부호가 결정된다.
	 * 
	 * @param fromDateStr	지정일자
	 * @param toDateStr		마지막 일자
	 * @return				일자 배열
	 */
	public static List betweenDates(String fromDateStr, String toDateStr){
		// The signed day gap from betweenDays feeds the other overload, so both ends are included
		// and the list runs backward when toDateStr is earlier.
		int days = betweenDays(fromDateStr, toDateStr);
		return(betweenDates(fromDateStr, days));
	}
	
	/***
	 * 지정된 날짜(yyyyMMdd)에 대한 다음 날짜를 생성해서 반환한다.
	 * 
	 * @param dateStr
	 * @return
	 */
	public static String getTomorrow(String dateStr){
		return(addDays(dateStr, 1));
	}
	
	/***
	 * 지정된 날짜(yyyyMMdd)에 대한 전날날짜 생성해서 반환한다.
	 * 
	 * @param dateStr
	 * @return
	 */
	public static String getYesterday(String dateStr){
		return(addDays(dateStr, -1));
	}
	
	public static boolean isLeapYear(int year) {
		// Gregorian rule: every fourth year is a leap year, except century years, which must also
		// divide by 400, so 2000 is a leap year and 1900 is not.
		return(year % 400 == 0 || (year % 4 == 0 && year % 100 != 0));
	}

}
