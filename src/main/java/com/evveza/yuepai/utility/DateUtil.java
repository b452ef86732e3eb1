/*
 * Static helpers that turn date strings and Date values into display text, mostly Chinese
 * year-month-day patterns, and that measure the gap between two "yyyy-MM-dd HH:mm:ss" timestamps.
 * Each method builds its own SimpleDateFormat per call, so callers share no formatter state.
 * elapseTime, leftTime and getInterval follow one path: a null end time means now, slashes become
 * dashes, both strings are parsed, and the millisecond difference is either turned into a relative
 * phrase or returned raw. parse is the entry point that returns null instead of throwing.
 */
package com.evveza.yuepai.utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	static Calendar today = Calendar.getInstance();

	/**
	 * Splits on '-' and returns the third piece, so "2014-08-11" gives "11"; a string with fewer
	 * than two dashes throws ArrayIndexOutOfBoundsException.
	 */
	public static String getDay(String date) {
		String day = date.split("-")[2];
		return day;
	}

	/**
	 * Second dash-separated piece, e.g. "08" from "2014-08-11", returned as text with its leading
	 * zero kept.
	 */
	public static String getMonth(String date) {
		String month = date.split("-")[1];
		return month;
	}

	/**
	 * First dash-separated piece; a string with no dash is returned whole.
	 */
	public static String getYear(String date) {
		String year = date.split("-")[0];
		return year;
	}

	/**
	 * 获取系统当前时间
	 */
	public static String getSysDate() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(date);
	}

	/*
	 * 将日期转为字符串
	 */
	public static String getSysDate(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(date);
	}

	/*
	 * 将时间转为字符串
	 */
	public static String formatDatetime(Date date) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return sdf.format(date);
	}

	/*
	 * 将时间格式化
	 */
	public static String formatDatetime(String date) throws ParseException {

		// Parses a yyyy年MM月dd日 string and returns Date.toString(), the fixed English "EEE MMM dd
		// HH:mm:ss zzz yyyy" layout in the default time zone, which is the form formatCommentTime
		// reads back.
		DateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日");
		Date frmDate = fmt.parse(date);
		return frmDate.toString();
	}

	/**
	 * @desc 格式化时间
	 * @param strDate
	 *            时间字符串
	 * @param formatId
	 *            格式化类型id
	 */
	public static String formatDatetime(String strDate, int formatId) {
		// Null or blank input yields an empty string rather than an exception.
		if (strDate == null || "".equals(strDate.trim())) {
			return "";
		}
		// Everything from the first '.' on is cut, so the input must carry a fraction such as
		// ".0"; without a '.' indexOf returns -1 and substring throws. "2014-08-11 10:29:58.0"
		// becomes "2014-08-11 10:29:58".
		String result = strDate.substring(0, strDate.indexOf("."));
		// 日期如：2014-08-11 10:29:58.0
		String[] dateTime = result.split(" ");
		String[] yearMonthDay = dateTime[0].split("-");
		// An unknown formatId matches no case and returns the string with the fraction cut off,
		// the same as case 0.
		switch (formatId) {

		// 2014-08-19 08:48:00
		case 0:
			result = strDate.substring(0, strDate.indexOf("."));
			break;

		// 2014-08-19
		case 1:
			String tempStrDate = strDate
					.substring(0, strDate.indexOf("."));
			// Keeps only the part before the first space, the date.
			result = tempStrDate.substring(0, tempStrDate.indexOf(" "));
			break;

		// 2014年08月19日 08:48:00
		case 2:
			result = yearMonthDay[0] + "年" + yearMonthDay[1] + "月"
					+ yearMonthDay[2] + "日 " + dateTime[1];
			break;
		// 2014年08月19日 08:48
		case 3:
			// lastIndexOf(":") drops the seconds, so "10:29:58" becomes "10:29".
			result = yearMonthDay[0] + "年" + yearMonthDay[1] + "月"
					+ yearMonthDay[2] + "日 "
					+ dateTime[1].substring(0, dateTime[1].lastIndexOf(":"));
			break;
		// 2014年08月19日
		case 4:
			// The result keeps a trailing space after 日.
			result = yearMonthDay[0] + "年" + yearMonthDay[1] + "月"
					+ yearMonthDay[2] + "日 ";
			break;

		}
		return result;
	}

	/*
	 * 取系统当前时间(精确到毫秒)
	 */
	public String getSysTimeMillise() {
		// Unlike the other helpers this is an instance method, so it needs a DateUtil object.
		long millis = System.currentTimeMillis();
		return String.valueOf(millis);
	}

	public static String getWeek() {
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why case 1 maps
		// to 星期日; the default branch leaves an empty string.
		int weekNum = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		String week = "";
		switch (weekNum) {
		case 1:
			week = "星期日";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		default:
			break;
		}
		return week;
	}

	public static String getWeek(Calendar cal) {
		// Same mapping as getWeek() but for the caller's Calendar instead of the current date.
		int weekNum = cal.get(Calendar.DAY_OF_WEEK);
		String week = "";
		switch (weekNum) {
		case 1:
			week = "星期日";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		default:
			break;
		}
		return week;
	}

	public static String formatCommentTime(String commentTime) {

		// Reads the English Date.toString() layout with Locale.US so month and weekday names parse
		// whatever the device locale, then re-renders it as yyyy年MM月dd日 HH:mm.
		Date date = parse(commentTime, "EEE MMM dd HH:mm:ss zzz yyyy",
				Locale.US);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String dateStr = sdf.format(date);
		return dateStr;
	}

	public static Date parse(String text, String pattern, Locale locale) {
		Date date = null;
		// Returns null for a null text or pattern and for unparseable text; the ParseException is
		// only printed.
		if (text != null && pattern != null) {
			try {
				date = new SimpleDateFormat(pattern, locale).parse(text);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	/*
	 * 格式化：几天前，几小时前，几分钟前
	 */
	public static String elapseTime(String startTime, String endTime) {
		String elapseTime = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A null endTime is replaced by the current time in the same pattern, so both sides are
		// parsed alike.
		if (endTime == null) {
			Date date = Calendar.getInstance().getTime();
			endTime = df.format(date);
		}
		// Slashes become dashes so "2014/08/11 10:29:58" parses with the dash pattern.
		startTime = startTime.replace('/', '-');
		endTime = endTime.replace('/', '-');
		Date parseEndTime = null;
		Date parseStartTime = null;
		try {
			parseStartTime = df.parse(startTime);
			parseEndTime = df.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = parseEndTime.getTime() - parseStartTime.getTime();// 这样得到的差值是毫秒级别
		// Months are taken as 30 days and years as 360 days; integer division truncates, so 45
		// days gives months 1 and years 0.
		long years = diff / (1000 * 60 * 60 * 24) / (long) 30 / (long) 12;
		long months = diff / (1000 * 60 * 60 * 24) / (long) 30;
		long days = diff / (1000 * 60 * 60 * 24);
		long hours = diff / (1000 * 60 * 60);
		long minutes = diff / (1000 * 60);
		long seconds = diff / (1000);
		// Units are tried from largest down and the first non-zero one wins: over 360 days prints
		// the start date as yyyy-MM-dd, 45 days as MM-dd, 3 days as 3天前. A negative gap (start
		// after end) prints 刚刚, and a gap under one second leaves the result empty.
		if (diff < 0) {
			elapseTime += "刚刚";
		} else {
			if (years != 0) {
				SimpleDateFormat interval = new SimpleDateFormat("yyyy-MM-dd");
				elapseTime += interval.format(parseStartTime);

			} else if (months != 0) {
				SimpleDateFormat interval = new SimpleDateFormat("MM-dd");
				elapseTime += interval.format(parseStartTime);

			} else if (days != 0) {
				elapseTime += days + "天前";
			} else if (hours != 0) {
				elapseTime += elapseTime + hours + "小时前";
			} else if (minutes != 0) {
				elapseTime += elapseTime + minutes + "分钟前";
			} else if (seconds != 0) {
				elapseTime += elapseTime + seconds + "秒前";
			}
		}

		return elapseTime;
	}

	public static String leftTime(String startTime, String endTime) {
		String elapseTime = "";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (endTime == null) {
			Date date = Calendar.getInstance().getTime();
			endTime = df.format(date);
		}
		startTime = startTime.replace('/', '-');
		endTime = endTime.replace('/', '-');
		Date parseEndTime = null;
		Date parseStartTime = null;
		try {
			parseStartTime = df.parse(startTime);
			parseEndTime = df.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Sign is reversed compared to elapseTime: positive means startTime lies after endTime and
		// is shown as time remaining (还剩), negative as already expired (已经过期).
		long diff = parseStartTime.getTime() - parseEndTime.getTime();// 这样得到的差值是毫秒级别
		long years = diff / (1000 * 60 * 60 * 24) / (long) 30 / (long) 12;
		long months = diff / (1000 * 60 * 60 * 24) / (long) 30;
		long days = diff / (1000 * 60 * 60 * 24);
		long hours = diff / (1000 * 60 * 60);
		long minutes = diff / (1000 * 60);
		long seconds = diff / (1000);

		// Largest non-zero unit wins, truncating toward zero: a start 2 days 5 hours after the end
		// gives 还剩2天, while 36 hours before it gives days -1 and so 已经过期1天.
		if (years != 0) {
			if (years > 0)
				elapseTime = "还剩" + years + "年";
			else
				elapseTime = "已经过期" + Math.abs(years) + "年";
		} else if (months != 0) {
			if (months > 0)
				elapseTime = "还剩" + Math.abs(months) + "月";
			else
				elapseTime = "已经过期" + Math.abs(months) + "月";
		} else if (days != 0) {
			if (days > 0)
				elapseTime = "还剩" + Math.abs(days) + "天";
			else
				elapseTime = "已经过期" + Math.abs(days) + "天";

		} else if (hours != 0) {
			if (hours > 0)
				elapseTime = "还剩" + Math.abs(hours) + "小时";
			else
				elapseTime = "已经过期" + Math.abs(hours) + "小时";
		} else if (minutes != 0) {
			if (minutes > 0)
				elapseTime = "还剩" + Math.abs(minutes) + "分钟";
			else
				elapseTime = "已经过期" + Math.abs(minutes) + "分钟";
		} else if (seconds != 0) {
			if (seconds > 0)
				elapseTime = "还剩" + Math.abs(seconds) + "秒";
			else
				elapseTime = "已经过期" + Math.abs(seconds) + "秒";
		}

		return elapseTime;
	}
	
    /**
     * Returns startTime minus endTime in milliseconds with the same null-means-now and slash
     * handling as leftTime, e.g. a start one hour ahead of now gives 3600000.
     */
    public static long getInterval(String startTime, String endTime) {
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (endTime == null) {
			Date date = Calendar.getInstance().getTime();
			endTime = df.format(date);
		}
		startTime = startTime.replace('/', '-');
		endTime = endTime.replace('/', '-');
		Date parseEndTime = null;
		Date parseStartTime = null;
		try {
			parseStartTime = df.parse(startTime);
			parseEndTime = df.parse(endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long diff = parseStartTime.getTime() - parseEndTime.getTime();
		return diff;
	}
    
    public static String convertCurrentTimeMillisToDate(String currentTimeMillis){
		
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	// The string must be a decimal epoch-millisecond value; Long.valueOf throws
    	// NumberFormatException otherwise.
    	long longPostTime = Long.valueOf(currentTimeMillis);
		return sdf.format(new Date(longPostTime));
		
	}
	

}
