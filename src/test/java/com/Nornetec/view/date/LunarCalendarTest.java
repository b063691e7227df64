/*
 * Checks LunarCalendar against known dates: lunar month and day including a leap month and the
 * ends of the years tested, lunar and Gregorian festival indices, and the day of month of solar
 * terms.
 */
package com.Nornetec.view.date;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LunarCalendarTest {

    /**
     * Noon in the default zone keeps the instant on the same date even if the calendar reads it a
     * few hours off.
     */
    private static LunarCalendar on(int year, int month, int day) {
        return new LunarCalendar(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
    }

    private static String lunar(LunarCalendar c) {
        // Gives month/day with 闰 before a leap month, such as "闰2/1".
        return (c.isLeapMonth() ? "闰" : "") + c.getLunar(Calendar.MONTH) + "/" + c.getLunar(Calendar.DATE);
    }

    @Test
    public void knownLunarDatesFestivalsAndSolarTerms() {
        assertEquals("1/1", lunar(on(2024, 2, 10)));
        assertEquals(0, on(2024, 2, 10).getLunarFestival());     // 春节
        assertEquals(9, on(2024, 2, 9).getLunarFestival());      // 除夕, the last day of the year
        assertEquals(0, on(2027, 2, 6).getLunarFestival());      // 春节 2027, after a 29-day 腊月
        assertEquals("2/1", lunar(on(2027, 3, 8)));              // 2027's 正月 has 30 days
        assertEquals(5, on(2023, 9, 29).getLunarFestival());     // 中秋
        assertEquals("闰2/1", lunar(on(2023, 3, 22)));
        assertEquals(-1, on(2023, 3, 22).getLunarFestival());
        assertEquals("12/30", lunar(on(1901, 2, 18)));
        assertEquals(2100, on(2100, 12, 31).getLunar(Calendar.YEAR));
        assertEquals(11, on(2024, 10, 1).getGregorianFestival()); // 国庆节
        assertTrue(on(2024, 10, 2).getGregorianFestival() < 0);
        // Terms count from 1 at 小寒 and the result is the Gregorian day of month: term 3 falls on 4
        // February 2024.
        assertEquals(4, LunarCalendar.getSolarTerm(2024, 3));    // 立春
        assertEquals(21, LunarCalendar.getSolarTerm(2024, 24));  // 冬至
        assertEquals(5, LunarCalendar.getSolarTerm(2023, 1));    // 小寒
    }
}
