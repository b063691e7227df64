/*
 * Pins the app's clock to noon of 15 January 2024 in GMT+8 and checks the booking window: the
 * month list spans four months and, on a laid-out April CalView, a tap on the 14th leaves the
 * selection alone while a tap on the 13th selects it.
 */
package com.Nornetec.view.date;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.Nornetec.base.NornetecApplication;
import com.Nornetec.testutil.CalendarTaps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateWindowTest {

    @After
    public void tearDown() {
        // Puts the app clock back to real time, since setCurrentMillis is static and later tests
        // would otherwise still see January 2024.
        NornetecApplication.setCurrentMillis(System.currentTimeMillis());
    }

    @Test
    public void onlyTheNinetyDaysFromTodayCanBeChosen() {
        Calendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        now.set(2024, Calendar.JANUARY, 15, 12, 0);
        NornetecApplication.setCurrentMillis(now.getTimeInMillis());
        Context context = RuntimeEnvironment.getApplication();
        // January 15 + 89 days is April 13: four months of title, weekdays and days
        assertEquals(12, new MonthAdapter(context, false).getCount());

        CalView april = new CalView(context, false);
        FrameLayout parent = new FrameLayout(context);
        parent.addView(april);
        Calendar first = new GregorianCalendar(TimeZone.getTimeZone("GMT+8"));
        first.set(2024, Calendar.APRIL, 1);
        april.setShowDate(first, null);
        // An exact width of 700 gives CalendarTaps 100-pixel cells.
        parent.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        parent.layout(0, 0, 700, parent.getMeasuredHeight());
        // Dates far outside the window, so any selection a tap makes shows up as a change.
        CalView.beginCalendar.set(1900, 0, 1);
        CalView.endCalendar.set(1901, 0, 1);

        // Counting 15 January as day 1, the 14th of April is day 91, one past the window.
        CalendarTaps.tap(april, 14);
        assertEquals(1900, CalView.beginCalendar.get(Calendar.YEAR));
        CalendarTaps.tap(april, 13);
        assertEquals(13, CalView.beginCalendar.get(Calendar.DATE));
        assertEquals(Calendar.APRIL, CalView.beginCalendar.get(Calendar.MONTH));
    }
}
