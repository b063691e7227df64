/*
 * Converts a Gregorian instant into a lunar year, month and day by counting days from 1900-01-31
 * through a per-year bit table. It also reports lunar and Gregorian festivals by table lookup. The
 * constructor does all the work once and stores the results, and the getters only read them.
 * epochDay turns dates into day counts for both the conversion and getSolarTerm, which finds a
 * solar term by iterating on sunLongitude. Dates must lie in the table's 201 years, 1900 to 2100,
 * because info indexes the array by year.
 */
package com.Nornetec.view.date;

import java.util.Calendar;

/**
 * 农历日期：把一个公历时刻（按本机时区取日期）换算成农历年月日，并给出农历节日、公历节日和节气。
 * 农历数据覆盖 1900 至 2100 年；节气由太阳视黄经算出（北京时间）。
 */
public class LunarCalendar {

	/**
	 * 每年一项：低 4 位为闰月（0 表示无闰月），0x10000 >> m 位为第 m 月是否大月（30 天），
	 * 0x10000 位为闰月是否大月。第一项为农历 1900 年，其正月初一是公历 1900-01-31。
	 */
	private static final int[] LUNAR_INFO = {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
		0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
		0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
		0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
		0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d520,
		0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
		0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
		0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
		0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
		0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
		0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
		0x0d520
	};

	private static final int MIN_YEAR = 1900;

	/** 公历 1900-01-31 距 1970-01-01 的天数 */
	private static final long BASE_EPOCH_DAY = -25537;

	/** 农历节日（月*100+日），次序与 DateFormatter 的 lunar_festivals 一致；除夕另算 */
	private static final int[] LUNAR_FESTIVALS = {101, 115, 505, 707, 715, 815, 909, 1208, 1223};

	/** 公历节日（月*100+日），次序与 DateFormatter 的 gregorian_festivals 一致 */
	private static final int[] GREGORIAN_FESTIVALS = {101, 214, 308, 312, 401, 501, 504, 601, 701, 801, 910, 1001, 1225};

	/**
	 * Calendar.getInstance uses the default time zone, so the same millis can give different
	 * dates, and so different lunar dates, on devices in different zones.
	 */
	private final Calendar gregorian;
	private int lunarYear;
	private int lunarMonth;
	private int lunarDay;
	private boolean leapMonth;
	private boolean lastDayOfYear;

	public LunarCalendar(long millis) {
		gregorian = Calendar.getInstance();
		gregorian.setTimeInMillis(millis);
		// offset counts days since lunar 1900-01-01. For 1900-01-31 it is 0, giving year 1900,
		// month 1, day 1; for 1900-02-01 it is 1, giving day 2.
		long offset = epochDay(gregorian.get(Calendar.YEAR), gregorian.get(Calendar.MONTH) + 1,
				gregorian.get(Calendar.DATE)) - BASE_EPOCH_DAY;
		int year = MIN_YEAR;
		// Subtracts whole lunar years until offset fits inside one; the first condition stops at
		// the table's last year so info is never indexed past its end.
		while (year - MIN_YEAR < LUNAR_INFO.length - 1 && offset >= yearDays(year)) {
			offset -= yearDays(year);
			year++;
		}
		int leap = leapMonth(year);
		int month = 1;
		boolean isLeap = false;
		// A leap month follows the regular month of the same number: with leap 4 the walk goes
		// regular 4, leap 4, then 5, which is why month advances only when isLeap is cleared.
		while (true) {
			int days = isLeap ? leapDays(year) : monthDays(year, month);
			if (offset < days) {
				break;
			}
			offset -= days;
			if (!isLeap && month == leap) {
				isLeap = true;
			} else {
				isLeap = false;
				month++;
			}
		}
		lunarYear = year;
		lunarMonth = month;
		lunarDay = (int) offset + 1;
		leapMonth = isLeap;
		// The year ends on the last day of its final month, which is the leap twelfth month when
		// leap is 12 and the regular twelfth otherwise.
		lastDayOfYear = month == 12 && (leap == 12 ? isLeap && lunarDay == leapDays(year)
				: lunarDay == monthDays(year, 12));
	}

	/** Calendar 的字段取公历值，如 Calendar.DATE、Calendar.MONTH（从 0 起） */
	public int getGregorianDate(int field) {
		return gregorian.get(field);
	}

	/** Calendar.YEAR 为农历年，Calendar.MONTH 为农历月（正月为 1），Calendar.DATE 为农历日 */
	public int getLunar(int field) {
		switch (field) {
			case Calendar.YEAR:
				return lunarYear;
			case Calendar.MONTH:
				return lunarMonth;
			case Calendar.DATE:
				return lunarDay;
			default:
				return -1;
		}
	}

	public boolean isLeapMonth() {
		return leapMonth;
	}

	/** 农历节日的序号，除夕为 LUNAR_FESTIVALS.length；不是节日为 -1 */
	public int getLunarFestival() {
		if (lastDayOfYear) {
			return LUNAR_FESTIVALS.length;
		}
		// Leap months hold no festivals, so the fifth day of a leap fifth month does not match
		// 505.
		if (leapMonth) {
			return -1;
		}
		return indexOf(LUNAR_FESTIVALS, lunarMonth * 100 + lunarDay);
	}

	/** 公历节日的序号；不是节日为 -1 */
	public int getGregorianFestival() {
		// October 1 gives 10 × 100 + 1 = 1001, index 11; Calendar months start at 0, hence the +
		// 1.
		return indexOf(GREGORIAN_FESTIVALS, (gregorian.get(Calendar.MONTH) + 1) * 100 + gregorian.get(Calendar.DATE));
	}

	/**
	 * 某年第 n 个节气（从 1 起，1 为小寒，3 为立春……24 为冬至）在北京时间落在当月的哪一天。
	 */
	public static int getSolarTerm(int year, int n) {
		// Terms are 15 degrees apart starting from 285: n = 1 gives 285, n = 3 gives 315, and n =
		// 24 gives 630 % 360 = 270.
		double target = (285 + 15 * (n - 1)) % 360;
		// 从该节气所在公历月的第一天起，按太阳视黄经逼近
		double jd = epochDay(year, (n - 1) / 2 + 1, 1) + 2440587.5;
		// The start is the first day of month (n - 1) / 2 + 1, so n = 1 and 2 start in January and
		// n = 24 in December. Each step moves by the missing angle times days per degree, with the
		// difference wrapped into -180..180 so it takes the short way. There are at most 50 steps,
		// ending once the error is under 1e-7 degree.
		for (int i = 0; i < 50; i++) {
			double diff = target - sunLongitude(jd);
			while (diff > 180) {
				diff -= 360;
			}
			while (diff < -180) {
				diff += 360;
			}
			jd += diff / 360.0 * 365.2422;
			if (Math.abs(diff) < 1e-7) {
				break;
			}
		}
		// 儒略日从正午起算，加 8 小时为北京时间
		long day = (long) Math.floor(jd - 2440587.5 + 8.0 / 24);
		// If jd minus the epoch is 10.9 days, adding 8/24 gives 11.23 and floor gives day 11, one
		// day later than in UTC. Subtracting the month's first day and adding 1 turns that into a
		// day of the month.
		return (int) (day - epochDay(year, (n - 1) / 2 + 1, 1)) + 1;
	}

	/** 太阳视黄经（度），精度约 0.01 度 */
	private static double sunLongitude(double jd) {
		// t is Julian centuries from J2000.0. The longitude is the mean longitude plus the
		// equation of centre, less small aberration and nutation terms, and Java's % keeps the
		// sign, hence the final shift into 0..360.
		double t = (jd - 2451545.0) / 36525.0;
		double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
		double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
		double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
				+ (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
		double omega = Math.toRadians(125.04 - 1934.136 * t);
		double lambda = (l0 + c - 0.00569 - 0.00478 * Math.sin(omega)) % 360;
		return lambda < 0 ? lambda + 360 : lambda;
	}

	/** 公历日期距 1970-01-01 的天数 */
	private static long epochDay(int year, int month, int day) {
		// Years are counted from March so the leap day falls at the end, which puts January and
		// February in the year before; era groups 400-year cycles of 146097 days. Tracing
		// 1970-01-01: y 1969, era 4, yoe 369, doy 306, doe 135080, then 584388 + 135080 - 719468 =
		// 0.
		int y = month <= 2 ? year - 1 : year;
		long era = (y >= 0 ? y : y - 399) / 400;
		long yoe = y - era * 400;
		long doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
		long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
		return era * 146097 + doe - 719468;
	}

	private static int indexOf(int[] codes, int code) {
		for (int i = 0; i < codes.length; i++) {
			if (codes[i] == code) {
				return i;
			}
		}
		return -1;
	}

	private static int info(int year) {
		return LUNAR_INFO[year - MIN_YEAR];
	}

	private static int leapMonth(int year) {
		return info(year) & 0xf;
	}

	private static int leapDays(int year) {
		return (info(year) & 0x10000) != 0 ? 30 : 29;
	}

	private static int monthDays(int year, int month) {
		// Month m tests bit 0x10000 >> m, so month 1 tests 0x8000 and month 12 tests 0x10, just
		// above the four leap-month bits.
		return (info(year) & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int yearDays(int year) {
		int sum = 0;
		for (int m = 1; m <= 12; m++) {
			sum += monthDays(year, m);
		}
		// A year has 12 months of 29 or 30 days plus the leap month if any, so it runs from 348 to
		// 390 days.
		return sum + (leapMonth(year) > 0 ? leapDays(year) : 0);
	}
}
