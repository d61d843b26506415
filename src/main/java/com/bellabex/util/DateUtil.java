/*
 * Formats and parses dates through shared SimpleDateFormat patterns and builds Chinese week-day
 * and time-range labels. The display helpers combine month-day, week-day and hour-minute pieces;
 * convertStringToDate parses the two-digit-year pattern that the server data parsers read.
 */
package com.bellabex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	
	/**
	 * One formatter per pattern, shared by every call of the helpers below.
	 */
	protected static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
	protected static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
	protected static SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Two-digit year with seconds; the pattern convertStringToDate expects.
	 */
	protected static SimpleDateFormat allFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	protected static SimpleDateFormat noSecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	protected static SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	/**
	 * Takes Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7); after subtracting 1, Sunday maps to
	 * case 0.
	 */
	public static String getWeekDayStr(int dayOfWeek){
		String s = "";
		switch(dayOfWeek - 1){
		case 0:
			s = "日";
			break;
		case 1:
			s = "一";
			break;
		case 2:
			s = "二";
			break;
		case 3:
			s = "三";
			break;
		case 4:
			s = "四";
			break;
		case 5:
			s = "五";
			break;
		case 6:
			s = "六";
			break;
		// Out-of-range input returns an empty string without the "周" prefix.
		default:
			return "";
		}
		return "周" + s;
	}
	
	public static String getHourMinuteStr(Calendar c){
		return hourMinuteFormat.format(c.getTime());
	}
	
	public static String getHourMinuteStr(Date d){
		return hourMinuteFormat.format(d);
	}
	
	public static String getMonthDayStr(Date d){
		return monthDayFormat.format(d);
	}
	
	public static String getYearMonthDayStr(Date d){
		return yearMonthDayFormat.format(d);
	}
	
	public static String getCarWashTimeDayStr(Calendar c){
		StringBuilder sb = new StringBuilder();
		
		// Produces month-day followed by the week day in brackets, as "MM-dd(周X)".
		sb.append(monthDayFormat.format(c.getTime())).append("(").append(getWeekDayStr(c.get(Calendar.DAY_OF_WEEK))).append(")");
		
		return sb.toString();
	}
	
	public static String getCarWashTimeFullStr(Calendar c){
		StringBuilder sb = new StringBuilder();
		
		sb.append(monthDayFormat.format(c.getTime())).append("(").append(getWeekDayStr(c.get(Calendar.DAY_OF_WEEK))).append(")");
		
		// Separate calendar so the slot end is computed without changing the caller's calendar.
		Calendar endC = Calendar.getInstance();
		sb.append(" " + hourMinuteFormat.format(c.getTime()));
		
		endC.setTime(c.getTime());
		// The range is always one hour: 14:00 gives "14:00~15:00", and 23:30 gives "23:30~00:30"
		// with no day shown for the end.
		endC.add(Calendar.HOUR, 1);
		sb.append("~" + hourMinuteFormat.format(endC.getTime()));
		
		return sb.toString();
	}
	
	/**
	 * Expects text like "yy-MM-dd HH:mm:ss"; text not matching throws ParseException.
	 */
	public static Date convertStringToDate(String str) throws ParseException{
		return allFormat.parse(str);
	}
	
	public static String getAllFormalDateStr(Date date){
		return allFormat.format(date);
	}
	
	public static String getFullFormalDateStr(Date date){
		return fullFormat.format(date);
	}
	
	public static String getNosecondFormalDateStr(Date date){
		return noSecondFormat.format(date);
	}
	
	/**
	 * Compares year, month and day of month only, ignoring time of day.
	 */
	public static boolean isSameDay(Calendar c1, Calendar c2){
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
				&& c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH);
	}
	
}
