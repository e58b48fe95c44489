package com.ralsarex.mobile72.yn.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts used by the SMS boxes, the card record and the lottery screens. The month sent to
 * the server (and used as the key of the SMS count cache) is six digits, year then month, e.g.
 * "201405"; the month shown to the user is "2014年05月".
 */
public class DateUtils {

	/**
	 * Format of the sendtime parameter of a sent SMS, e.g. "2014-05-20 08:30:00".
	 */
	public static final String FORMAT_SEND_SMS = "yyyy-MM-dd HH:mm:ss";

	public static final String FORMAT_SMS_MONTH_REQUEST = "yyyyMM";
	public static final String FORMAT_SMS_MONTH_SHOW = "yyyy年MM月";

	/**
	 * Texts getRelativeDate tries in turn; the first one that reads the whole text wins.
	 */
	private static final String[] PARSE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm",
			"yyyyMMddHHmmss", "yyyy-MM-dd" };

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	private DateUtils() {
	}

	public static String getSmsMonthRequestFormat(Calendar c) {
		return format(c.getTime(), FORMAT_SMS_MONTH_REQUEST);
	}

	public static String getSmsMonthShowFormat(Calendar c) {
		return format(c.getTime(), FORMAT_SMS_MONTH_SHOW);
	}

	/**
	 * The current device time in the given SimpleDateFormat pattern.
	 */
	public static String nowToString(String format) {
		return format(new Date(), format);
	}

	/**
	 * Turns a server time into a short text relative to now: under a minute "刚刚", under an hour
	 * "N分钟前", the same day "N小时前", the day before "昨天 HH:mm", the same year "MM-dd HH:mm",
	 * else "yyyy-MM-dd HH:mm". A time in the future reads as "刚刚". Null gives "", and a text in
	 * no known format is returned unchanged.
	 */
	public static String getRelativeDate(String time) {
		if (time == null) {
			return "";
		}
		Date date = parse(time.trim());
		if (date == null) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		long diff = now.getTimeInMillis() - then.getTimeInMillis();
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		}
		if (isSameDay(now, then)) {
			return (diff / HOUR) + "小时前";
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (isSameDay(yesterday, then)) {
			return "昨天 " + format(date, "HH:mm");
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return format(date, "MM-dd HH:mm");
		}
		return format(date, "yyyy-MM-dd HH:mm");
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static Date parse(String text) {
		for (String pattern : PARSE_FORMATS) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = sdf.parse(text, pos);
			if (d != null && pos.getIndex() == text.length()) {
				return d;
			}
		}
		return null;
	}

	private static String format(Date date, String pattern) {
		// A new formatter per call: SimpleDateFormat is not thread-safe, and the count cache is
		// read from background tasks.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}
