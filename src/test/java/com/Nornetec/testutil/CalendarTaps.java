/*
 * Works out which grid cell holds the day, takes that cell's centre in the parent's coordinates
 * and sends a down then an up event through the parent, so the parent's own touch routing runs.
 */
package com.Nornetec.testutil;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.Nornetec.view.date.CalView;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Taps a day of a month's calendar view, through its parent as a finger would (Sunday first, square cells).
 */
public class CalendarTaps {

    public static void tap(CalView month, int day) {
        Calendar first = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        first.clear();
        first.set(month.year, month.month, 1);
        // Sunday gives column 0; April 2024 starts on a Monday (DAY_OF_WEEK 2, column 1), so day
        // 14 lands in cell 14: row 2, column 0.
        int cell = (first.get(Calendar.DAY_OF_WEEK) + 6) % 7 + day - 1;
        int size = month.getWidth() / 7;
        float x = month.getLeft() + cell % 7 * size + size / 2, y = month.getTop() + cell / 7 * size + size / 2;
        long t = SystemClock.uptimeMillis();
        View parent = (View) month.getParent();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }
}
