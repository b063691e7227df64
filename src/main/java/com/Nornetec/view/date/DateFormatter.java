/*
 * Turns indexes and month numbers from LunarCalendar into display text from four string arrays,
 * all loaded once in the constructor.
 */
package com.Nornetec.view.date;

import android.content.res.Resources;

import com.Nornetec.R;

/**
 * 日历格子上的农历文字：节日名、节气名和农历月名，取自 res/values/home.xml 的数组。
 */
public class DateFormatter {

	private String[] lunarFestivals;
	private String[] gregorianFestivals;
	private String[] solarTerms;
	private String[] lunarMonths;

	public DateFormatter(Resources res) {
		lunarFestivals = res.getStringArray(R.array.lunar_festivals);
		gregorianFestivals = res.getStringArray(R.array.gregorian_festivals);
		solarTerms = res.getStringArray(R.array.solar_terms);
		lunarMonths = res.getStringArray(R.array.lunar_months);
	}

	/** 序号取自 LunarCalendar.getLunarFestival() */
	public CharSequence getLunarFestivalName(int index) {
		// Callers must rule out -1 first, which would throw ArrayIndexOutOfBoundsException. For
		// the eve (除夕) getLunarFestival returns 9, one past its date table, so lunar_festivals
		// needs that extra entry.
		return lunarFestivals[index];
	}

	/** 序号取自 LunarCalendar.getGregorianFestival() */
	public CharSequence getGregorianFestivalName(int index) {
		return gregorianFestivals[index];
	}

	/** 农历月名，正月为"正月"，闰月前加"闰" */
	public CharSequence getMonthName(LunarCalendar lunar) {
		// Lunar months count from 1, so month 1 reads lunarMonths[0]; a leap month uses the same
		// name with the prefix added.
		String name = lunarMonths[lunar.getLunar(java.util.Calendar.MONTH) - 1];
		return lunar.isLeapMonth() ? "闰" + name : name;
	}

	/** 节气名，0 为小寒，23 为冬至 */
	public CharSequence getSolarTermName(int index) {
		// LunarCalendar.getSolarTerm numbers terms from 1, so term n is found at index n - 1 here.
		return solarTerms[index];
	}
}
