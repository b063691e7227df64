/*
 * Static calendar helpers that work in the device's default time zone and fix formatting to the
 * China locale.
 */
package qunar.sdk.pay.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历工具
 */
public final class CalendarUtils {

	private CalendarUtils() {
	}

	/** 当前时刻 */
	public static Calendar now() {
		return Calendar.getInstance();
	}

	/** 今天零点 */
	public static Calendar getCurrentCalendar() {
		// Clears every field below the day, so 15:42:07.350 becomes 00:00:00.000 of the same day.
		Calendar calendar = now();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/** 解析 yyyy-MM-dd，解析失败返回 null */
	public static Calendar parseCalendar(String date) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			// Strict parsing rejects out-of-range parts such as month 13 instead of rolling them
			// over, and returns null through the catch.
			format.setLenient(false);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(date));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}

	public static String format(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}
}
