package com.Nornetec.testutil;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a condition holds: requests run on other threads and post their
 * callbacks to the main looper.
 */
public class Loopers {

    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}
